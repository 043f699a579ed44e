/*
 * Turns a pending chat-navigation id in the group UI state into a one-shot callback, clearing the
 * view model's state first; it does nothing while the id is null.
 */
package app.group.ui

import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.group.GroupViewModel

internal class AnnouncementCollector(
    private val stateHolder: State<GroupUiState>,
    private val viewModel: GroupViewModel,
    private val onResult: (Long) -> Unit
) {

    suspend fun run() {
        val chatId = stateHolder.value.navigateToChatConversationId
        if (chatId != null) {
            viewModel.clearTransientState()
            viewModel.resetState()
            onResult(chatId)
        }
    }
}
