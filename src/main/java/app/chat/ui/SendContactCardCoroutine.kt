/*
 * Sends a contact card as a JSON object with a contact_username field and type contact_card. It
 * sets isSending before the send and clears it afterwards, and on failure it also logs the error,
 * calls handleSendError and sets an error message.
 */
package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger
import org.json.JSONObject

/**
 * Sends a contact card for [contactUsername] to the conversation and updates
 * the sending and error state of the chat.
 */
class SendContactCardCoroutine(
    private val viewModel: ChatViewModel,
    private val conversationId: Long,
    private val contactUsername: String
) {

    suspend operator fun invoke() {
        // The reply target is cleared up front, so it is lost even if the send fails.
        viewModel._uiState.update { it.copy(isSending = true, replyingTo = null) }
        val content = JSONObject().put("contact_username", contactUsername).toString()
        val result = viewModel.sendMessageUseCase(conversationId, "contact_card", content)
        if (result.isSuccess) {
            AppLogger.i("[ChatVM] Contact card sent: contactUsername=$contactUsername")
            viewModel._uiState.update { it.copy(isSending = false) }
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            AppLogger.e(error, "[ChatVM] Failed to send contact card")
            viewModel.handleSendError(error)
            viewModel._uiState.update {
                // The exception message is interpolated directly, so a message-less exception
                // shows as "null".
                it.copy(isSending = false, errorMessage = "发送名片失败: ${error.message}")
            }
        }
    }
}
