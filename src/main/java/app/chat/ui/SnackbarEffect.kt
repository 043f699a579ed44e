/*
 * Shows the pending info message, if any, as a short snackbar. The message is cleared only after
 * showSnackbar returns, so cancellation while showing leaves it set.
 */
package app.chat.ui

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.update

internal suspend fun SnackbarEffect(state: State<ChatUiState>, snackbarHostState: SnackbarHostState, viewModel: ChatViewModel) {
    val msg = state.value.infoMessage ?: return
    snackbarHostState.showSnackbar(msg, duration = SnackbarDuration.Short)
    viewModel._uiState.update { st -> st.copy(infoMessage = null) }
}
