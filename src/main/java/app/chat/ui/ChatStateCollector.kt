/*
 * Writes each value emitted by a flow into one field of the view model's UI state, with type
 * choosing the field. Every update is a read, copy and compareAndSet loop that retries when
 * another writer changed the state in between, so concurrent collectors don't overwrite each
 * other's fields. emitList handles the two list-valued types.
 */
package app.chat.ui

import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * type picks the cast and the field replaced: 0 user, 1 conversations, 2 peer online, 3 friends,
 * anything else online ids. A mismatched value throws on cast.
 */
class ChatStateCollector(
    private val viewModel: ChatViewModel,
    private val type: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (type) {
            0 -> {
                val user = value as User?
                var current: ChatUiState
                var next: ChatUiState
                // Each retry recomputes uid from the freshly read state, because the fallback
                // depends on current.currentUserId.
                do {
                    current = viewModel._uiState.value
                    // Example: a null user with currentUserId 42 keeps 42, while a null user with
                    // currentUserId 0 falls back to TokenManager.userId.
                    val uid = if (user != null) user.id
                        else current.currentUserId.takeIf { it > 0 } ?: TokenManager.userId
                    next = current.copy(currentUserId = uid, currentUser = user)
                } while (
                    !viewModel._uiState.compareAndSet(current, next)
                )
            }
            1 -> emitList(value as List<*>)
            2 -> {
                // The Boolean is stored as isPeerOnline.
                val typing = value as Boolean
                var current: ChatUiState
                do {
                    current = viewModel._uiState.value
                } while (
                    !viewModel._uiState.compareAndSet(current, current.copy(isPeerOnline = typing))
                )
            }
            3 -> emitList(value as List<*>)
            else -> {
                // Element types are not checked at runtime, so any Set passes this cast.
                val onlineIds = value as Set<Long>
                var current: ChatUiState
                do {
                    current = viewModel._uiState.value
                } while (
                    !viewModel._uiState.compareAndSet(current, current.copy(onlineUserIds = onlineIds))
                )
            }
        }
    }

    suspend fun emitList(list: List<*>) {
        // Any type other than 1 is treated as the friend list, so calls made with type 3 take the
        // else branch.
        if (type == 1) {
            val conversations = list as List<com.garvira.zone.app.domain.model.Conversation>
            var current: ChatUiState
            do {
                current = viewModel._uiState.value
            } while (
                !viewModel._uiState.compareAndSet(current, current.copy(allConversations = conversations))
            )
        } else {
            val users = list as List<com.garvira.zone.app.domain.model.User>
            var current: ChatUiState
            do {
                current = viewModel._uiState.value
            } while (
                !viewModel._uiState.compareAndSet(current, current.copy(friendList = users))
            )
        }
    }
}
