/*
 * Draws the moments destination as a full-size white Box holding MomentsScreen, wired to a
 * MomentsViewModel and three navigation callbacks. The ViewModel comes from hiltViewModel scoped
 * to the "home" back stack entry, not to this destination's own entry, so its lifetime follows
 * that entry.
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
import app.moments.MomentsScreen
import app.navigation.RouteNavigationLambda
import com.garvira.zone.app.presentation.moments.MomentsViewModel

class MomentsRouteLambda(
    val navController: NavHostController,
) : DestinationContent {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // 以返回栈条目为键记住 ViewModel 的持有条目
        // The entry from navController.getBackStackEntry is recomputed only when backStackEntry
        // changes, so the ViewModel owner stays the same across recompositions of one destination.
        val entry = remember(backStackEntry) { navController.getBackStackEntry("home") }
        // getBackStackEntry throws when no "home" entry is on the back stack, so this destination
        // expects home to be beneath it.
        val momentsModel = hiltViewModel<MomentsViewModel>(entry)
        Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
            // Each callback is remembered per navController, so MomentsScreen gets stable lambdas
            // across recompositions; the first turns a meeting id such as 42 into the route
            // moment_detail/42.
            MomentsScreen(
                remember(navController) { { meetingId: Long -> navController.navigate("moment_detail/$meetingId") } },
                remember(navController) { { navController.navigate("moments/publish") } },
                remember(navController) { RouteNavigationLambda(navController, 28) },
                momentsModel
            )
        }
    }
}
