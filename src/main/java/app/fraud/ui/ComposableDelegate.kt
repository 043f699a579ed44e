/*
 * Picks one of three composables by an integer kind and calls it with the same title, subtitle and
 * two callbacks, so one object can stand in for any of them.
 */
package app.fraud.ui

import androidx.compose.runtime.Composable
import app.conversation.ui.FriendHeader
import app.moments.friends.MomentDeleteConfirmDialog

class ComposableDelegate(
    private val titleText: String,
    private val subtitleText: String,
    private val onPrimary: () -> Unit,
    private val onSecondary: () -> Unit,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        // Kinds 0 and 1 select a specific screen, and every other value, negatives included, falls
        // through to the delete dialog.
        when (kind) {
            0 -> DesignTextEditTopBar(titleText, subtitleText, onPrimary, onSecondary)
            1 -> FriendHeader(titleText, subtitleText, onPrimary, onSecondary)
            else -> MomentDeleteConfirmDialog(titleText, subtitleText, onPrimary, onSecondary)
        }
    }
}
