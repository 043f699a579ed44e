/*
 * Renders the moment detail screen on a full-size white background for one back stack entry,
 * wiring back and profile callbacks to the navigation controller. The moment id comes from the
 * entry's arguments. The view model is taken from the "home" entry, so every screen scoped to that
 * entry shares it.
 */
package app.navigation2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.moments.MomentsComponents
import com.garvira.zone.app.presentation.moments.MomentsViewModel

class MomentsRouteContent(private val host: NavHostController) : DestinationContent {
    @Composable
    override operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing bundle gives 0L, and Bundle.getLong also returns 0 for an absent key, so 0
        // means no id was supplied.
        val momentId = entry.arguments?.getLong("momentId") ?: 0L
        // The view model is scoped to the entry the controller hands out, not to this route
        val owner = remember(entry) { host.getBackStackEntry("home") }
        val viewModel = hiltViewModel<MomentsViewModel>(owner)
        Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
            MomentsComponents.momentDetailScreen(
                momentId = momentId,
                onBack = remember(host) { { host.popBackStack(); Unit } },
                onImageClick = {},
                onProfileClick = remember(host) { { userId -> host.navigate("user_profile/$userId") } },
                viewModel = viewModel
            )
        }
    }
}
