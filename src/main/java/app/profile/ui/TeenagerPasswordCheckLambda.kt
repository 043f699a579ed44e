package app.profile.ui

import com.garvira.zone.app.presentation.profile.TeenagerPasswordViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/** Looks up whether the current user has a teenager-mode password and stores the result in the UI state. */
class TeenagerPasswordCheckLambda(
    val viewModel: TeenagerPasswordViewModel
) : suspend (CoroutineScope) -> Unit {

    /**
     * MutableStateFlow.update may run its block more than once if another writer changes the state
     * meanwhile, so the password lookup can repeat.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val userId = viewModel.getCurrentUserId()
        viewModel._uiState.update { currentState ->
            val savedPassword = viewModel.teenagerModePreferences.getTeenagerPassword(userId)
            // A stored password of only whitespace counts as no password.
            currentState.copy(hasPassword = !savedPassword.isBlank(), isChecking = false)
        }
    }
}
