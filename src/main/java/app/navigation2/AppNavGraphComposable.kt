/*
 * Renders one auth screen for a navigation destination, chosen by the screen value fixed at
 * construction. It connects that screen's callbacks to navigation actions built from the shared
 * coroutine scope, auth view model and navigator.
 */
package app.navigation2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import app.navigation.RouteNavigationLambda
import app.auth.LoginScreen
import app.core.Preconditions2
import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import kotlinx.coroutines.CoroutineScope

// screen 0 renders the login screen, any other value the following auth step screen.
class AppNavGraphComposable(
  private val coroutineScope: CoroutineScope,
  private val authViewModel: NavAuthViewModel,
  private val navigator: NavHostController,
  private val screen: Int,
) : DestinationContent {
  @Composable
  override fun invoke(
    animatedContentScope: AnimatedContentScope,
    navBackStackEntry: NavBackStackEntry,
  ) {
    when (screen) {
      0 -> {
        // Keyed on Unit, so StopPushEffect runs once each time this branch enters composition
        // rather than on every recomposition.
        LaunchedEffect(Unit) {
          with(StopPushEffect(authViewModel)) { invoke() }
        }
        LoginScreen(
          viewModel = hiltViewModel(),
          onLoginSuccess = remember(coroutineScope, authViewModel, navigator) {
            // Because remember is keyed on the three dependencies, LoginScreen gets the same
            // callback object across recompositions, and a new one is built only when one of them
            // changes.
            NavAuthLaunchAction(coroutineScope, authViewModel, navigator, 0)
          },
          onNavigateToRegister = remember(navigator) { RouteNavigationLambda(navigator, 1) },
          onNavigateToForgotPassword = remember(navigator) { RouteNavigationLambda(navigator, 2) },
        )
      }

      else -> {
        // onNavigateToLogin and onNavigateBack both get NavRouteAction with 7, so the two
        // callbacks do the same thing.
        Preconditions2.RegisterScreen(
          onRegisterSuccess = remember(coroutineScope, authViewModel, navigator) {
            NavAuthLaunchAction(coroutineScope, authViewModel, navigator, 1)
          },
          onNavigateToLogin = remember(navigator) { NavRouteAction(navigator, 7) },
          onNavigateBack = remember(navigator) { NavRouteAction(navigator, 7) },
        )
      }
    }
  }
}
