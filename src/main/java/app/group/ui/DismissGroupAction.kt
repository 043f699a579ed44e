package app.group.ui

import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger

private suspend fun DismissGroupAction(groupId: Long, viewModel: GroupViewModel) {
    try {
        // The old error is cleared before the call, so a stale message never shows while loading.
        viewModel._groupDetailState.update { it.copy(isLoading = true, error = null) }
        viewModel.dismissGroupUseCase(groupId)
            .onSuccess {
                AppLogger.i("[GroupVM] Group dismissed: $groupId")
                viewModel._groupDetailState.update { it.copy(isLoading = false, operationSuccess = true) }
            }
            .onFailure { error ->
                AppLogger.e("[GroupVM] Dismiss group failed: ${error.message}")
                viewModel._groupDetailState.update {
                    it.copy(isLoading = false, error = error.message)
                }
            }
    } catch (e: Exception) {
        AppLogger.e(e, "[GroupVM] Dismiss group exception")
        viewModel._groupDetailState.update { it.copy(isLoading = false, error = e.message) }
    }
}
