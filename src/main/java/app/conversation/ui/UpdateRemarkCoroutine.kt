/*
 * Saves a friend remark and then copies the new title into the UI state and the stored
 * conversation. The remark update goes first, and only its success leads to the state change and
 * the title sync. State writes use read-copy-compareAndSet loops that retry until nothing else
 * changed the state in between.
 */
package app.conversation.ui

import logging.AppLogger
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel

internal suspend fun updateRemarkCoroutine(
        viewModel: ConversationSettingsViewModel,
        conversationId: Long,
        remark: String,
        conversation: Conversation,
        title: String
) {
    // The remark call uses conversationId, while the later title sync uses conversation.id, so the
    // two ids are passed separately.
    val result = viewModel.friendRepository.updateRemark(conversationId, remark)
    if (result.isSuccess) {
        AppLogger.i("[SettingsVM] Remark updated: ${remark}")
        // The state is updated before the title sync runs, so the new title shows even if that
        // sync then fails.
        while (true) {
            val cur = viewModel._uiState.value
            val next: ConversationSettingsUiState =
                    cur.copy(
                            conversation = cur.conversation?.copy(title = title),
                            friendRemark = if (!remark.isBlank()) remark else null
                    )
            if (viewModel._uiState.compareAndSet(cur, next)) break
        }
        val convUpdate =
                viewModel.conversationRepository.updateConversationTitle(
                        conversation.id,
                        title
                )
        val convErr: Throwable? = convUpdate.exceptionOrNull()
        // A failed title sync only sets an error message; the remark and title already written to
        // the state stay as they are.
        if (convErr != null) {
            val e: Throwable = convErr
            AppLogger.e(e, "[SettingsVM] Failed to sync conversation title")
            while (true) {
                val cur = viewModel._uiState.value
                val next: ConversationSettingsUiState =
                        cur.copy(
                                error = "会话名称同步失败: ${e.message}"
                        )
                if (viewModel._uiState.compareAndSet(cur, next)) break
            }
        }
    } else {
        val err: Throwable? = result.exceptionOrNull()
        // Remark failures write their exception message into the state, and nothing else in the
        // state changes.
        if (err != null) {
            val e: Throwable = err
            AppLogger.e(e, "[SettingsVM] Failed to update remark")
            while (true) {
                val cur = viewModel._uiState.value
                val next: ConversationSettingsUiState =
                        cur.copy(
                                error = "备注更新失败: ${e.message}"
                        )
                if (viewModel._uiState.compareAndSet(cur, next)) break
            }
        }
    }
}
