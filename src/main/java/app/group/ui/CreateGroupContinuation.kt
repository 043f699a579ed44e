/*
 * Runs group creation through a view model and mirrors its progress and outcome into the
 * groupDetailState flow.
 */
package app.group.ui

import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import logging.AppLogger

suspend fun createGroupContinuation(
    viewModel: GroupViewModel,
    name: String,
    members: List<Long>,
    description: String,
    avatarUrl: String?,
) {
    try {
        // Clearing error here drops any message left from an earlier attempt before the new one
        // starts.
        viewModel.groupDetailState.update { it.copy(isLoading = true, error = null) }
        val result = viewModel.createGroupUseCase(name, members, avatarUrl, description)
        result.onSuccess { group ->
            AppLogger.i("[GroupVM] Group created: ${group.id}")
            viewModel.groupDetailState.update { it.copy(isLoading = false, createdGroupId = group.id) }
        }
        result.onFailure { e ->
            AppLogger.e("[GroupVM] Create group failed: ${e.message}")
            viewModel.groupDetailState.update { it.copy(isLoading = false, error = e.message) }
        }
    } catch (e: CancellationException) {
        // Cancellation is caught ahead of the generic handler so loading is reset and the
        // exception rethrown. Otherwise the Exception branch would swallow it and stop the
        // coroutine's cancellation.
        viewModel.groupDetailState.update { it.copy(isLoading = false) }
        throw e
    } catch (e: Exception) {
        AppLogger.e(e, "[GroupVM] Create group exception")
        viewModel.groupDetailState.update { it.copy(isLoading = false, error = e.message) }
    }
}
