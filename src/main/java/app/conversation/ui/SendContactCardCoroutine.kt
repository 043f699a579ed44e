/*
 * Sends the user's contact card into a conversation and reports the outcome through the view
 * model's UI state. It first checks private-chat permission, then looks up the username, then
 * sends a contact_card message. Each state change reads the current state, copies it and retries
 * compareAndSet until no other write has slipped in between.
 */
package app.conversation.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel

internal suspend fun sendContactCardCoroutine(
        viewModel: ConversationSettingsViewModel,
        conversationId: Long,
        userId: Long
) {
    val canSend = viewModel.checkPrivateChatPermission(conversationId)
    // A denied permission returns quietly and leaves the UI state unchanged.
    if (!canSend) return
    val userResult = viewModel.userRepository.getUser(userId)
    // Null covers a failed lookup, a missing user and a blank or whitespace-only username.
    val targetUsername: String? = userResult.getOrNull()?.username?.takeIf { !it.isBlank() }
    if (targetUsername == null) {
        while (true) {
            val cur = viewModel._uiState.value
            val next: ConversationSettingsUiState =
                    cur.copy(error = "无法获取用户信息")
            if (viewModel._uiState.compareAndSet(cur, next)) break
        }
        return
    }
    // Builds a one-field JSON object; for example, username alice gives
    // {"contact_username":"alice"}.
    val cardContent = "{\"contact_username\":\"$targetUsername\"}"
    val sendResult = viewModel.messageRepository.sendMessage(conversationId, "contact_card", cardContent)
    if (sendResult.isSuccess) {
        AppLogger.i("[SettingsVM] Contact card sent to conversation $conversationId")
        while (true) {
            val cur = viewModel._uiState.value
            val next: ConversationSettingsUiState =
                    cur.copy(error = "名片已发送")
            if (viewModel._uiState.compareAndSet(cur, next)) break
        }
    }
    // A failed send writes its exception message into the state, and a null message shows as
    // "null".
    val sendErr = sendResult.exceptionOrNull()
    if (sendErr != null) {
        val e: Throwable = sendErr
        AppLogger.e(e, "[SettingsVM] Failed to send contact card")
        while (true) {
            val cur = viewModel._uiState.value
            val next: ConversationSettingsUiState =
                    cur.copy(
                            error = "名片发送失败: ${e.message}"
                    )
            if (viewModel._uiState.compareAndSet(cur, next)) break
        }
    }
}
