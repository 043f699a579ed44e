/*
 * Opens a group chat. It marks groupDetailState as opening, asks the use case for the group
 * conversation, and then either records that conversation's id for navigation or stores the error
 * message. isOpeningChat is cleared after a success, a failed Result or a thrown exception.
 */
package app.group.ui

import logging.AppLogger

import com.garvira.zone.app.presentation.group.GroupViewModel

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

class OpenGroupChatSuspend(
    private val currentUserId: Long,
    private val groupId: Long,
    private val viewModel: GroupViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val state: MutableStateFlow<GroupUiState> = viewModel.groupDetailState
        try {
            // Read, copy, compareAndSet loop: if another writer changes the state after the read,
            // the set fails and the copy is redone, so the other writer's change is kept.
            while (true) {
                val current = state.value
                val updated = current.copy(isOpeningChat = true, error = null as String?)
                if (state.compareAndSet(current, updated)) break
            }
            val result = viewModel.getOrCreateConversationUseCase.forGroupChat(currentUserId, groupId)
            result.onSuccess { conversation ->
                while (true) {
                    val current = state.value
                    val updated = current.copy(isOpeningChat = false, navigateToChatConversationId = conversation.id)
                    if (state.compareAndSet(current, updated)) break
                }
            }
            // A failed Result is logged and its message stored; error becomes null when the
            // exception has no message.
            result.exceptionOrNull()?.let { e ->
                AppLogger.e(
                    e,
                    "[GroupVM] Open group chat failed: groupId=$groupId"
                )
                while (true) {
                    val current = state.value
                    val updated = current.copy(isOpeningChat = false, error = e.message)
                    if (state.compareAndSet(current, updated)) break
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupVM] Open group chat exception: groupId=$groupId")
            while (true) {
                val current = state.value
                val updated = current.copy(isOpeningChat = false, error = e.message)
                if (state.compareAndSet(current, updated)) break
            }
        }
    }
}
