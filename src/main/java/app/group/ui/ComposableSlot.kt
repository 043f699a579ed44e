/*
 * Draws one of two composables from the same title and callbacks: kind 0 gives ItemRow, and any
 * other value gives ProfileTextEditTopBar.
 */
package app.group.ui

import androidx.compose.runtime.Composable
import app.profile.ui.ProfileTextEditTopBar

private class ComposableSlot(
    private val title: String,
    private val onClick: () -> Unit,
    private val onAction: () -> Unit,
    private val kind: Int   // 0 = ItemRow, anything else = ProfileTextEditTopBar
) {
    @Composable
    fun Content() {
        if (kind == 0) ItemRow(title, onClick, onAction)
        else ProfileTextEditTopBar(title, onClick, onAction)
    }
}
