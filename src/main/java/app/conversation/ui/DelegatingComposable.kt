/*
 * Holds a kind and an integer value, and on composition passes the value to one of three
 * composables chosen by kind.
 */
package app.conversation.ui

import androidx.compose.runtime.Composable
import friends.ui.addFriendEntryIcon
import friends.ui.primaryButton

private class DelegatingComposable(
        private val kind: Int,
        private val value: Int
) {
    @Composable
    operator fun invoke() {
        // Only 0 and 1 select fixed targets; every other kind, negatives included, goes to
        // primaryButton.
        when (kind) {
            0 -> circleActionIcon(value)
            1 -> addFriendEntryIcon(value)
            else -> primaryButton(value)
        }
    }
}
