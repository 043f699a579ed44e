/*
 * Resolves the post-auth route from the view model, then navigates there, popping back to home
 * while keeping home.
 */
package app.navigation2

import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import androidx.navigation.NavController

class AuthRouteSuspendLambda(private val viewModel: NavAuthViewModel, private val navigator: NavController) {
  suspend fun run() {
    val start = viewModel.resolvePostAuthRoute()
    navigator.navigate(start, NavRouteBuilder.navigateHome)
  }
}
