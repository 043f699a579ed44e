/*
 * Changes the current user's nickname in one group after a client-side permission check, reporting
 * progress and errors in groupDetailState. The check reads the view model's currentGroup, not a
 * lookup by groupId. It blocks the change only when that group's settings forbid member nickname
 * edits and the user is not a manager.
 */
package app.group.ui

import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal class UpdateNicknameAction(
    private val viewModel: GroupViewModel,
    private val groupId: Long,
    private val nickname: String
) {
    suspend operator fun invoke() {
        try {
            viewModel.groupDetailState.update { it.copy(isLoading = true, error = null) }

            val currentGroup = viewModel.currentGroup.value
            val isOwnerOrAdmin = currentGroup?.myRole == GroupRole.OWNER || currentGroup?.myRole == GroupRole.ADMIN
            // Example: a MEMBER whose TokenManager.userId equals ownerId still counts as a
            // manager. A userId of 0 is excluded, so it never matches ownerId.
            val isManager = isOwnerOrAdmin ||
                (TokenManager.userId != 0L && currentGroup?.ownerId == TokenManager.userId)
            // With no current group or no settings, the check is skipped and the request goes
            // ahead.
            currentGroup?.settings?.let { settings ->
                if (!settings.allowMemberChangeNickname && !isManager) {
                    viewModel.groupDetailState.update {
                        it.copy(isLoading = false, error = "当前群不允许成员修改群昵称")
                    }
                    // let is inline, so this return leaves invoke itself and the use case is never
                    // called.
                    return
                }
            }

            val result = viewModel.updateMyNicknameUseCase(groupId, nickname)
            result.onSuccess {
                AppLogger.i("[GroupVM] Nickname updated in group: $groupId")
                // On success the group detail is reloaded through loadGroupDetail instead of being
                // updated here.
                viewModel.loadGroupDetail(groupId)
            }
            result.onFailure { error ->
                AppLogger.e("[GroupVM] Update nickname failed: ${error.message}")
                viewModel.groupDetailState.update { it.copy(isLoading = false, error = error.message) }
            }
        } catch (e: CancellationException) {
            // Cancellation propagates instead of being stored as an error message.
            throw e
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupVM] Update nickname exception")
            viewModel.groupDetailState.update { it.copy(isLoading = false, error = e.message) }
        }
    }
}
