package app.navigation2

import app.ui.callbacks.NavController
import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import coroutines.LaunchScope

class NavAuthLambda(
    val viewModel: NavAuthViewModel,
    val navigator: NavController
) : suspend (LaunchScope) -> Unit {
    override suspend fun invoke(scope: LaunchScope) {
        // Suspends until the view model yields a start route; NavigateTwelfth then removes "login"
        // from the stack.
        val route = viewModel.loadStartRoute()
        navigator.navigate(
            route,
            NavActionLambda.NavigateTwelfth
        )
    }
}
