/*
 * Loads the conversation into the settings view model only when the current UI state holds a
 * different conversation or none at all, so a repeated call for the same id skips the reload.
 */
package app.conversation.ui

import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel

class SelectConversationCoroutine(private val conversationId: kotlin.Long, private val viewModel: ConversationSettingsViewModel, private val stateHolder: State<ConversationSettingsUiState>) {
    suspend operator fun invoke() {
        if (stateHolder.value.conversation?.id != conversationId) {
                viewModel.loadConversation(conversationId)
        }
    }
}
