/*
 * Sends a group edit through the view model's updateGroupUseCase and reports the outcome in
 * groupDetailState. Loading is set first and any old error is cleared. A successful result sets
 * operationSuccess. A failed result or a thrown exception stores its message as the error. Every
 * path clears loading.
 */
package app.group.ui

import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal class UpdateGroupAction(
    private val viewModel: GroupViewModel,
    private val groupId: Long,
    private val name: String?,
    private val description: String?,
    private val avatarUrl: String?,
    private val isPublic: Boolean?,
    private val allowMemberInvite: Boolean?,
    private val allowMemberChangeNickname: Boolean?,
    private val allowMemberPost: Boolean?,
    private val allowMemberUpload: Boolean?,
    private val muteAll: Boolean?,
    private val requireApproval: Boolean?
) {
    suspend operator fun invoke() {
        try {
            viewModel.groupDetailState.update { it.copy(isLoading = true, error = null) }

            // Some constructor names differ from the use case parameters: avatarUrl goes to
            // avatar, allowMemberUpload to allowMemberUploadFile, muteAll to allMute and
            // requireApproval to inviteVerification.
            val result = viewModel.updateGroupUseCase(
                groupId = groupId,
                name = name,
                description = description,
                avatar = avatarUrl,
                allowMemberInvite = allowMemberInvite,
                allowMemberChangeNickname = allowMemberChangeNickname,
                allowMemberUploadFile = allowMemberUpload,
                allMute = muteAll,
                inviteVerification = requireApproval
            )
            // onSuccess and onFailure each run only for their matching outcome, so exactly one of
            // these two state updates takes effect.
            result.onSuccess { group ->
                AppLogger.i("[GroupVM] Group updated: $groupId")
                viewModel.groupDetailState.update { it.copy(isLoading = false, operationSuccess = true) }
            }
            result.onFailure { error ->
                AppLogger.e("[GroupVM] Update group failed: ${error.message}")
                viewModel.groupDetailState.update { it.copy(isLoading = false, error = error.message) }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the general catch, so a cancelled coroutine is not
            // reported as a failed update.
            throw e
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupVM] Update group exception")
            viewModel.groupDetailState.update { it.copy(isLoading = false, error = e.message) }
        }
    }
}
