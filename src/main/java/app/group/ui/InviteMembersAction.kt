/*
 * Invites a list of user ids into one group through inviteMembersUseCase and mirrors the progress
 * into groupDetailState. On success it reloads the group and sets operationSuccess. On a failed
 * Result or a thrown exception it clears loading and stores the error message.
 */
package app.group.ui

import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import logging.AppLogger

/**
 * Invite multiple members
 */
class InviteMembersAction(
    private val viewModel: GroupViewModel,
    private val groupId: Long,
    private val members: List<Long>
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        try {
            viewModel.groupDetailState.update { it.copy(isLoading = true, error = null) }
            val result = viewModel.inviteMembersUseCase(groupId, members)
            // A Result is either success or failure, so only one of this block and the one below
            // runs.
            if (result.isSuccess) {
                AppLogger.i("[GroupVM] Members invited: ${members.size}")
                // The whole group is reloaded, not only its members, before success is flagged.
                viewModel.loadGroup(groupId)
                viewModel.groupDetailState.update { it.copy(isLoading = false, operationSuccess = true) }
            }
            result.exceptionOrNull()?.let { error ->
                AppLogger.e("[GroupVM] Invite members failed: ${error.message}")
                viewModel.groupDetailState.update { it.copy(isLoading = false, error = error.message) }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupVM] Invite members exception")
            viewModel.groupDetailState.update { it.copy(isLoading = false, error = e.message) }
        }
    }
}
