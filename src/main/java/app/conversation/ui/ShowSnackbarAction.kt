/*
 * Shows a message through a SnackbarHostState, then sets the settings UI state's error to null.
 */
package app.conversation.ui

import androidx.compose.material3.SnackbarHostState
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import kotlinx.coroutines.flow.update

/** 显示 Snackbar 消息，显示后清除消息 */
internal class ShowSnackbarAction(
    private val snackbarHostState: SnackbarHostState,
    private val message: String,
    private val viewModel: ConversationSettingsViewModel
) {
    suspend operator fun invoke() {
        // showSnackbar suspends until the snackbar is dismissed, so a cancellation during display
        // skips clearing the error.
        snackbarHostState.showSnackbar(message)
        viewModel._uiState.update { it.copy(error = null) }
    }
}
