/*
 * Hides the share-contact dialog by clearing its flag in the view model's UI state, retrying
 * compare-and-set so that fields changed concurrently are not lost.
 */
package app.conversation.ui

import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel

class CloseShareContactDialogReference(private val viewModel: ConversationSettingsViewModel) {
    operator fun invoke() {
        val uiState = viewModel._uiState
        // Retry until the state update wins the compare-and-set
        do {
            val current = uiState.value
        } while (!uiState.compareAndSet(current, current.copy(showShareContactDialog = false)))
    }
}
