/*
 * Sends one Boolean group setting through the view model's update use case by mapping the key to a
 * named argument. Some keys differ from their parameter: allowPrivateChat becomes
 * privateChatEnabled, muteAll becomes allMute, requireApproval becomes inviteVerification. Unknown
 * keys return without any call. A failed result or a thrown exception is logged, and its message
 * is stored as the error in groupDetailState.
 */
package app.group.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

class UpdateGroupSettingSuspend(
    private val settingKey: String,
    private val viewModel: GroupViewModel,
    private val groupId: Long,
    private val value: Boolean,
) {
    suspend operator fun invoke() {
        try {
            val result = when (settingKey) {
                // 群内权限
                "allowMemberInvite" -> viewModel.updateGroupUseCase(groupId, allowMemberInvite = value)
                "showMemberRole" -> viewModel.updateGroupUseCase(groupId, showMemberRole = value)
                "allowMemberChangeNickname" -> viewModel.updateGroupUseCase(groupId, allowMemberChangeNickname = value)
                "allowPrivateChat" -> viewModel.updateGroupUseCase(groupId, privateChatEnabled = value)
                "allowMemberUploadFile" -> viewModel.updateGroupUseCase(groupId, allowMemberUploadFile = value)
                "muteAll" -> viewModel.updateGroupUseCase(groupId, allMute = value)
                // 入群设置
                "requireApproval" -> viewModel.updateGroupUseCase(groupId, inviteVerification = value)
                // Unknown keys are ignored
                else -> return
            }
            // Only failure changes state; success is just logged.
            result.onSuccess {
                AppLogger.i("[GroupVM] Setting '$settingKey' updated for group: $groupId")
            }.onFailure { error ->
                AppLogger.e("[GroupVM] Update setting failed: ${error.message}")
                viewModel.groupDetailState.update { it.copy(error = error.message) }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupVM] Update setting exception")
            viewModel.groupDetailState.update { it.copy(error = e.message) }
        }
    }
}
