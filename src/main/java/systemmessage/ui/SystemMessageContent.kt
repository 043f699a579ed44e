/*
 * Fills the padded area with a tinted surface and shows one of three views: a centered spinner
 * while loading, empty-state text when there are no messages, or the message list, whose load-more
 * callback goes to the view model.
 */
package systemmessage.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.garvira.zone.app.domain.model.SystemMessage
import com.garvira.zone.app.presentation.systemmessage.SystemMessageViewModel

@Composable
internal fun SystemMessageContent(
    padding: PaddingValues,
    emptyText: String,
    onMessageClick: (SystemMessage) -> Unit,
    viewModel: SystemMessageViewModel,
    state: State<SystemMessageUiState>
) {

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.28f))
    ) {
        // Reading state.value during composition makes later state changes recompose this branch
        // choice.
        val localState = state.value
        when {
            // isLoading is checked first, so the spinner replaces even messages that are already
            // loaded.
            localState.isLoading -> {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center)
                )
            }

            // The error text replaces emptyText only when the list is empty; with messages
            // present, error is not shown here.
            localState.messages.isEmpty() -> {
                SystemMessageEmptyState(
                    text = localState.error ?: emptyText,
                    modifier = Modifier.align(Alignment.Center)
                )
            }

            else -> {
                SystemMessageList(
                    state = localState,
                    onMessageClick = onMessageClick,
                    onLoadMore = viewModel::loadMore
                )
            }
        }
    }
}
