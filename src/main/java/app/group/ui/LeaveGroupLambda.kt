/*
 * Runs the leave-group operation and mirrors its progress and outcome into groupDetailState.
 * Loading is raised and any old error is cleared before the use case runs. A successful Result
 * sets operationSuccess, while a failed Result or a thrown exception stores its message as the
 * error.
 */
package app.group.ui

import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal class LeaveGroupLambda(
    private val groupId: Long,
    private val viewModel: GroupViewModel
) {

    suspend fun run() {
        try {
            viewModel.groupDetailState.update { it.copy(isLoading = true, error = null) }
            val result = viewModel.leaveGroupUseCase(groupId)
            result.onSuccess {
                AppLogger.i("[GroupVM] Left group: $groupId")
                viewModel.groupDetailState.update { it.copy(isLoading = false, operationSuccess = true) }
            }
            result.onFailure { error ->
                AppLogger.e("[GroupVM] Leave group failed: ${error.message}")
                viewModel.groupDetailState.update { it.copy(isLoading = false, error = error.message) }
            }
        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation working instead of reporting it as a failed
            // leave.
            throw e
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupVM] Leave group exception")
            viewModel.groupDetailState.update { it.copy(isLoading = false, error = e.message) }
        }
    }
}
