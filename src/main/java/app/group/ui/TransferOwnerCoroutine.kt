/*
 * Runs an ownership transfer for a group and mirrors its progress into the view model's group
 * detail state: loading is set first, then success or the error message is written, with isLoading
 * reset on every non-cancelled path.
 */
package app.group.ui

import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal class TransferOwnerCoroutine(
    private val groupId: Long,
    private val newOwnerId: Long,
    private val viewModel: GroupViewModel
) {
    suspend fun run(): Unit {
        try {
            // Clears any earlier error so a stale message is not shown while the new request runs.
            viewModel.groupDetailState.update { it.copy(isLoading = true, error = null) }
            viewModel.transferOwnerUseCase(groupId, newOwnerId)
                .onSuccess {
                    AppLogger.i("[GroupVM] Owner transferred: newOwnerId=$newOwnerId")
                    viewModel.groupDetailState.update {
                        it.copy(operationSuccess = true, isLoading = false)
                    }
                }
                .onFailure { e ->
                    AppLogger.e("[GroupVM] Transfer owner failed: ${e.message}")
                    viewModel.groupDetailState.update {
                        it.copy(error = e.message, isLoading = false)
                    }
                }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine actually stops, instead of being reported
            // as a transfer error.
            throw e
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupVM] Transfer owner exception")
            // Covers exceptions thrown outside the returned Result, so the loading indicator never
            // stays on after such a failure.
            viewModel.groupDetailState.update { it.copy(error = e.message, isLoading = false) }
        }
    }
}
