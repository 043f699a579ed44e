/*
 * Applies a batch of member mute changes for one group through the view model, refreshes the
 * member list, and records loading, success or error in groupDetailState.
 */
package app.group.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

class MuteBatchCoroutine(
    private val changes: List<Pair<Long, Boolean>>,
    private val viewModel: GroupViewModel,
    private val onDone: () -> Unit,
    private val groupId: Long
) {
    suspend fun invoke() {
        // An empty batch just clears the error and calls onDone, skipping loading and refresh.
        if (changes.isEmpty()) {
            viewModel.groupDetailState.update { it.copy(
                error = null
            ) }
            onDone()
            return
        }

        try {
            viewModel.groupDetailState.update { it.copy(
                isLoading = true,
                error = null
            ) }

            // 逐个应用变更
            for ((userId, isMuted) in changes) {
                // getOrThrow makes the first failed change end the loop, so later changes are
                // skipped.
                viewModel.muteMemberUseCase(groupId, userId, isMuted, null).getOrThrow()
                AppLogger.i("[GroupVM] Mute batch changed: userId=$userId, isMuted=$isMuted")
            }

            // 刷新列表
            viewModel.refreshMembers(groupId)

            viewModel.groupDetailState.update { it.copy(
                isLoading = false,
                operationSuccess = true
            ) }

            onDone()
        } catch (e: CancellationException) {
            // Rethrown so that cancellation is not shown as an error.
            throw e
        } catch (e: Exception) {
            // onDone is not called here; the refresh shows the changes applied before the failure.
            AppLogger.e(e, "[GroupVM] Apply mute changes exception")
            // 刷新列表
            viewModel.refreshMembers(groupId)
            viewModel.groupDetailState.update { it.copy(
                isLoading = false,
                error = e.message
            ) }
        }
    }
}
