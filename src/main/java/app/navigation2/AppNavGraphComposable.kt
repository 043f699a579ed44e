package app.navigation2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import app.auth.LoginScreen
import app.authflow.AuthStepScreen
import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import kotlinx.coroutines.CoroutineScope

// screen 0 renders the login screen, any other value the following auth step screen.
class AppNavGraphComposable(
  private val coroutineScope: CoroutineScope,
  private val authViewModel: NavAuthViewModel,
  private val navigator: NavController,
  private val screen: Int,
) {
  /**
   * Screen is fixed for this instance, so only one of the two branches ever composes here.
   */
  @Composable
  fun renderContent(
    animatedContentScope: AnimatedContentScope,
    navBackStackEntry: NavBackStackEntry,
  ) {
    when (screen) {
      0 -> {
        // Keyed on Unit, so this runs once when the branch enters composition and is not
        // relaunched on recomposition.
        LaunchedEffect(Unit) {
          LoginScreenStartEffect(authViewModel).run()
        }
        LoginScreen(
          remember(coroutineScope, authViewModel, navigator) {
            navAuthLaunchAction(coroutineScope, authViewModel, navigator, 0)
          },
          remember(navigator) { navControllerAction(navigator, 1) },
          remember(navigator) { navControllerAction(navigator, 2) },
        )
      }

      else -> {
        AuthStepScreen(
          remember(coroutineScope, authViewModel, navigator) {
            navAuthLaunchAction(coroutineScope, authViewModel, navigator, 1)
          },
          remember(navigator) { navControllerRouteAction(navigator, 7) },
          remember(navigator) { navControllerRouteAction(navigator, 8) },
        )
      }
    }
  }
}
