package app.call.ui

import androidx.compose.runtime.State
import app.notification.permission.PermissionGate
import permission.result.PermissionsHolder
import com.garvira.zone.app.presentation.call.CallViewModel
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

/**
 * Starts the outgoing call once permissions are granted, at most once per view model.
 */
suspend fun runCallReconnect(permissions: PermissionGate, viewModel: CallViewModel, uiState: State<CallUiState>) {
    if ((permissions as PermissionsHolder).grantedState.value && !uiState.value.isEnded) {
        // Only an outgoing call with no call id yet and a positive peer id is started.
        if (!viewModel.isIncoming && viewModel.callId <= 0L && viewModel.peerUserId > 0L && !viewModel.callStartRequested) {
            // Set before launching, so a later run cannot start a second call.
            viewModel.callStartRequested = true
            viewModel.viewModelScope.launch(block = InitiateCallTask(viewModel, null))
        }
    }
}
