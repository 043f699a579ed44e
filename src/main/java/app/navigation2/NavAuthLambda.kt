/*
 * Coroutine body that asks the view model for a route and navigates there with kind 25 options,
 * which pop "login" inclusively and launch single-top.
 */
package app.navigation2

import androidx.navigation.NavController
import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import kotlinx.coroutines.CoroutineScope

class NavAuthLambda(
    val viewModel: NavAuthViewModel,
    val navigator: NavController
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val route = viewModel.resolvePostAuthRoute()
        navigator.navigate(
            route,
            NavActionLambda.NavigateTwelfth
        )
    }
}
