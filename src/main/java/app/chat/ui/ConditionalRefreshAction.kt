package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel

/**
 * Refreshes the view model when [shouldRefresh] is set.
 */
private fun ConditionalRefreshAction(shouldRefresh: Boolean, viewModel: ChatViewModel) {
    // A false flag does nothing, and each true call refreshes again.
    if (shouldRefresh) {
        viewModel.refresh()
    }
}
