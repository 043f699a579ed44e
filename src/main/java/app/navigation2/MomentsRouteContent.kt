package app.navigation2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.file.Utils
import app.moments.MomentsComponents
import app.viewmodel.ViewModelFactoryProvider
import com.garvira.zone.app.presentation.moments.MomentsViewModel

/**
 * Hosts the moment detail screen, with its view model taken from the owner the controller returns
 * rather than from this entry.
 */
class MomentsRouteContent(private val host: NavHostController) : DestinationContent {
    @Composable
    override operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing arguments bundle falls back to 0L, so the screen always gets a moment id.
        val momentId = entry.arguments?.getLong("momentId") ?: 0L
        // The view model is scoped to the entry the controller hands out, not to this route
        val owner = remember(entry) { host.parentBackStackEntry() }
        val factory = ViewModelFactoryProvider.createFactory(owner)
        // Owners without default creation extras get CreationExtras.Empty instead of null.
        val extras = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
        val viewModel = Utils.getViewModel<MomentsViewModel>(
            MomentsViewModel::class.java, owner, factory, extras
        )
        // Full-size white backdrop behind the detail screen.
        Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
            MomentsComponents.momentDetailScreen(
                momentId = momentId,
                onBack = remember(host) { NavControllerAction(host, 3) },
                onImageClick = remember(host) { NavControllerCallback(host, 12) },
                onProfileClick = remember(host) { NavControllerCallback(host, 13) },
                viewModel = viewModel
            )
        }
    }
}
