/*
 * Mutes or unmutes one group member through the view model's use case and reflects progress in
 * groupDetailState. Loading is set and any old error cleared first. On success, the group is
 * reloaded and operationSuccess is set; on failure or exception, the message is stored as the
 * error.
 */
package app.group.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

class MuteMemberAction(
    private val viewModel: GroupViewModel,
    private val groupId: Long,
    private val userId: Long,
    private val isMuted: Boolean,
    private val muteDuration: Long?
) {
    suspend operator fun invoke() {
        try {
            viewModel.groupDetailState.update { it.copy(isLoading = true, error = null) }
            val result = viewModel.muteMemberUseCase(groupId, userId, isMuted, muteDuration)
            result.onSuccess {
                AppLogger.i("[GroupVM] Member mute status changed: userId=$userId, isMuted=$isMuted")
                // Reloads the group so member data shows the new mute status, and only then clears
                // the loading flag.
                viewModel.loadGroup(groupId)
                viewModel.groupDetailState.update { it.copy(isLoading = false, operationSuccess = true) }
            }.onFailure { error ->
                AppLogger.e("[GroupVM] Mute member failed: ${error.message}")
                viewModel.groupDetailState.update { it.copy(isLoading = false, error = error.message) }
            }
        } catch (e: CancellationException) {
            // Rethrows cancellation so that a cancelled coroutine stops instead of being shown as
            // an error.
            throw e
        } catch (e: Exception) {
            // Any other exception is treated like a failed result: loading is cleared and its
            // message becomes the error.
            AppLogger.e(e, "[GroupVM] Mute member exception")
            viewModel.groupDetailState.update { it.copy(isLoading = false, error = e.message) }
        }
    }
}
