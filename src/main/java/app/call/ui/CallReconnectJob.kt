/*
 * Starts an outgoing call from a suspending caller once every permission is granted and the UI
 * does not show the call as ended. The flag on the view model keeps repeated runs from starting it
 * twice.
 */
package app.call.ui

import androidx.compose.runtime.State
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.garvira.zone.app.presentation.call.CallViewModel
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

/**
 * Starts the outgoing call once permissions are granted, at most once per view model.
 */
@OptIn(ExperimentalPermissionsApi::class)
suspend fun runCallReconnect(permissions: MultiplePermissionsState, viewModel: CallViewModel, uiState: State<CallUiState>) {
    if (permissions.allPermissionsGranted && !uiState.value.isEnded) {
        // Only an outgoing call with no call id yet (callId of zero or below) and a positive
        // target user qualifies. For example, callId 0 and targetUserId 42 with the flag unset
        // passes.
        if (!viewModel.isIncoming && viewModel.callId <= 0L && viewModel.targetUserId > 0L && !viewModel.callStartRequested) {
            // The flag is set before launching, so a later run that arrives while InitiateCallTask
            // is still pending skips.
            viewModel.callStartRequested = true
            viewModel.viewModelScope.launch(block = InitiateCallTask(viewModel, null))
        }
    }
}
