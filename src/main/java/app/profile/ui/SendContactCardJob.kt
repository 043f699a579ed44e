/*
 * Sends the profile's username as a contact-card message into a conversation and writes the
 * outcome into the edit-profile state as a success or error message. The permission check runs
 * first, and when it is denied the job returns without changing any state.
 */
package app.profile.ui

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import logging.AppLogger
import com.garvira.zone.app.presentation.profile.EditProfileViewModel
import kotlinx.coroutines.flow.update

class SendContactCardJob(private val viewModel: EditProfileViewModel, private val conversationId: Long) {

    suspend fun run() {
        val hasPermission = viewModel.checkPrivateChatPermission(conversationId)
        if (!hasPermission) return

        // Fall back to the signed-in user when the profile has no username loaded yet
        val username = viewModel._state.value.originalUser?.username ?: run {
            // filterNotNull skips null emissions, so this suspends until auth info is present.
            val authInfo = viewModel.authRepository.observeAuthInfo().filterNotNull().first()
            authInfo.user.username
        }
        if (username.isBlank()) {
            viewModel._state.update { it.copy(error = "无法获取用户信息") }
            return
        }
        // The username goes in unescaped, so alice gives {"contact_username":"alice"}.
        val contentJson = """{"contact_username":"$username"}"""
        val result = viewModel.messageRepository.sendMessage(conversationId, "contact_card", contentJson)
        result.onSuccess {
            AppLogger.i("[EditProfileVM] My contact card sent to conversation $conversationId")
            viewModel._state.update { it.copy(successMessage = "名片已发送") }
        }
        result.onFailure { error ->
            AppLogger.e(error, "[EditProfileVM] Failed to send my contact card")
            viewModel._state.update { it.copy(error = "发送名片失败: ${error.message}") }
        }
    }
}
