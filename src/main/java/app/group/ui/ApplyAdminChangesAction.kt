/*
 * Applies a batch of (userId, isAdmin) pairs to one group through setAdminUseCase, in list order,
 * and records the outcome in groupDetailState. The first failure stops the loop, and pairs already
 * sent stay applied. onComplete runs only on success or on an empty list.
 */
package app.group.ui

import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import logging.AppLogger

/**
 * Apply admin role changes in batch
 */
class ApplyAdminChangesAction(
    private val changes: List<Pair<Long, Boolean>>,
    private val viewModel: GroupViewModel,
    private val onComplete: () -> Unit,
    private val targetGroupId: Long
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        // An empty list only clears a stale error and completes, with no loading flag and no
        // refresh.
        if (changes.isEmpty()) {
            viewModel.groupDetailState.update { it.copy(error = null) }
            onComplete()
            return
        }

        try {
            viewModel.groupDetailState.update { it.copy(isLoading = true, error = null) }
            // getOrThrow moves a failed Result into the catch below. With three pairs where the
            // second fails, the third is never sent.
            changes.forEach { (userId, isAdmin) ->
                viewModel.setAdminUseCase(targetGroupId, userId, isAdmin).getOrThrow()
                AppLogger.i("[GroupVM] Admin batch changed: userId=$userId, isAdmin=$isAdmin")
            }
            viewModel.refreshMembers(targetGroupId)
            viewModel.groupDetailState.update { it.copy(isLoading = false, operationSuccess = true) }
            onComplete()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupVM] Apply admin changes exception")
            // Members are refreshed even on failure because earlier pairs may already have taken
            // effect.
            viewModel.refreshMembers(targetGroupId)
            viewModel.groupDetailState.update { it.copy(isLoading = false, error = e.message) }
        }
    }
}
