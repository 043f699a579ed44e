/*
 * Acts as a no-argument callback whose action is picked by kind: 0 launches
 * TeenagerModeRegistrationLambda, 1 resets pendingPasswordType to 0, and any other value launches
 * TeenagerModeSetupAction in the view model's scope.
 */
package app.profile.ui

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.profile.TeenagerModeViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 青少年模式页面的操作回调，按 kind 区分
 */
internal class TeenagerModeActions(private val viewModel: TeenagerModeViewModel, private val kind: Int) : () -> Unit {
    override fun invoke() {
        performAction()
    }

    private fun performAction() {
        when (kind) {
            0 -> {
                // Only start when no run is already in progress
                if (!viewModel._uiState.value.isJPushRegistrationIdLoading) {
                    viewModel._uiState.update { state ->
                        state.copy(isJPushRegistrationIdLoading = true, showJPushRegistrationId = true)
                    }
                    viewModel.viewModelScope.launch { TeenagerModeRegistrationLambda(viewModel)() }
                }
            }
            1 -> viewModel._uiState.update { state -> state.copy(pendingPasswordType = 0) }
            else -> viewModel.viewModelScope.launch { TeenagerModeSetupAction(viewModel)(this) }
        }
    }
}
