/*
 * Runs the dismiss use case for one group and mirrors its progress into groupDetailState: loading
 * is switched on and the error cleared first, then either operationSuccess or the failure message
 * is set, with isLoading reset on each outcome.
 */
package app.group.ui

import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal suspend fun DismissGroupAction(groupId: Long, viewModel: GroupViewModel) {
    try {
        viewModel.groupDetailState.update { it.copy(isLoading = true, error = null) }
        viewModel.dismissGroupUseCase(groupId)
            .onSuccess {
                AppLogger.i("[GroupVM] Group dismissed: $groupId")
                viewModel.groupDetailState.update { it.copy(isLoading = false, operationSuccess = true) }
            }
            .onFailure { error ->
                AppLogger.e("[GroupVM] Dismiss group failed: ${error.message}")
                viewModel.groupDetailState.update {
                    it.copy(isLoading = false, error = error.message)
                }
            }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops normally instead of landing in the
        // generic handler as an error message.
        throw e
    } catch (e: Exception) {
        AppLogger.e(e, "[GroupVM] Dismiss group exception")
        viewModel.groupDetailState.update { it.copy(isLoading = false, error = e.message) }
    }
}
