/*
 * Marks every unread conversation, active or archived, as read up to its lastSeq, calling the view
 * model's use case for one conversation at a time. Results are only logged, so one failure does
 * not stop the loop.
 */
package app.conversation.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.conversation.ConversationViewModel

class MarkConversationsReadCoroutine(private val model: ConversationViewModel) {
    suspend operator fun invoke() {
        // Merging both lists and removing duplicate ids means a conversation found in both lists
        // is marked only once; distinctBy keeps the first copy, which comes from the active list.
        val snapshot = (model.conversations.value + model.archivedConversations.value).distinctBy { it.id }
                for (item in snapshot) {
                    if (item.unreadCount > 0) {
                        val result = model.markConversationAsReadUseCase.invoke(item.id, item.lastSeq)
                        if (result.isSuccess) {
                            AppLogger.d(
                                "会话已读标记成功: conversationId=${item.id}, readSeq=${item.lastSeq}"
                            )
                        }
                        val failure = result.exceptionOrNull()
                        if (failure != null) {
                            AppLogger.e(
                                failure,
                                "标记已读失败"
                            )
                        }
                    }
                }
    }
}
