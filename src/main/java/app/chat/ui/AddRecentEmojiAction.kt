package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel

/**
 * Adds the emoji to the recent emoji list.
 */
private suspend fun ChatViewModel.addRecentEmoji(emoji: String) {
    // Suspends, so it must be called from a coroutine.
    emojiPreferencesManager.addRecentEmoji(emoji)
}
