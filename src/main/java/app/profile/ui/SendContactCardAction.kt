/*
 * Sends the viewed user's contact card to a conversation and writes the outcome into the view
 * model state as a message.
 */
package app.profile.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.profile.UserProfileViewModel
import kotlinx.coroutines.flow.update

/**
 * Returns silently when the private-chat permission check fails, and no message is set on this
 * path.
 */
internal suspend fun SendContactCardAction(viewModel: UserProfileViewModel, conversationId: Long) { if (!viewModel.checkPrivateChatPermission(conversationId)) return
    val user = viewModel.uiState.value.user
    val username = user?.username
    if (username.isNullOrBlank()) {
        viewModel._uiState.update { it.copy(message = "无法获取用户信息") }
        return
    }
    // The payload is a JSON object with the single key contact_username, and it is sent with the
    // message type contact_card.
    val content = org.json.JSONObject()
        .put("contact_username", username)
        .toString()
    val result = viewModel.messageRepository.sendMessage(conversationId, "contact_card", content)
    result.onSuccess {
        AppLogger.i("[UserProfileVM] Contact card sent to conversation $conversationId")
        viewModel._uiState.update { it.copy(message = "名片已发送") }
    }
    result.onFailure { err ->
        AppLogger.e(err, "[UserProfileVM] Failed to send contact card")
        viewModel._uiState.update { it.copy(message = "发送名片失败: ${err.message}") }
    }
 }
