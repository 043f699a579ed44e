/*
 * Fetches a group's members and stores them in the chat UI state, and logs a warning if the fetch
 * fails.
 */
package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel
import logging.AppLogger

class LoadGroupMembersAction(
    val viewModel: ChatViewModel,
    val groupId: Long
) {

    suspend fun run() {
        viewModel.groupRepository.getGroupMembers(groupId)
            .onSuccess { members ->
                while (true) {
                    val cur = viewModel._uiState.value
                    if (cur.currentConversation?.groupId == groupId) {
                        val next = cur.copy(groupMembers = members.members)
                        if (viewModel._uiState.compareAndSet(cur, next)) break
                    } else break
                }
            }
            .onFailure { AppLogger.w(it, "[ChatVM] Failed to load group members") }
    }
}
