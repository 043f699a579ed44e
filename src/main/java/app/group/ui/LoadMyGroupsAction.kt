/*
 * Loads the groups for a tenant and user into the view model's groupsState, with groupDetailState
 * marked as loading around the call. A failure is logged, its message is stored as the error and
 * loading is cleared. Cancellation is rethrown, so a cancelled coroutine is not recorded as an
 * error.
 */
package app.group.ui

import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal class LoadMyGroupsAction(
    private val viewModel: GroupViewModel,
    private val tenantId: Long,
    private val userId: Long
) {
    suspend operator fun invoke() {
        try {
            viewModel.groupDetailState.update { it.copy(isLoading = true, error = null) }
            viewModel.groupsState.value = viewModel.getGroupsUseCase(tenantId, userId)
            viewModel.groupDetailState.update { it.copy(isLoading = false) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupVM] Load my groups failed")
            viewModel.groupDetailState.update { it.copy(isLoading = false, error = e.message) }
        }
    }
}
