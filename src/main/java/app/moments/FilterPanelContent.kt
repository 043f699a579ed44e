/*
 * Wraps a single OrganizationRow call that forwards the stored row state and flags, with enabled
 * passed through as the row's selectable argument.
 */
package app.moments

import androidx.compose.runtime.Composable

private class FilterPanelContent(
        val state: OrganizationNodeUi,
        val selectedIndex: Int,
        val enabled: Boolean,
        val selected: Boolean,
        val expanded: Boolean,
        private val onDismiss: () -> Unit
) {
    @Composable
    fun Content() {
        OrganizationRow(state = state, selectedIndex = selectedIndex, selectable = enabled, selected = selected, expanded = expanded, onDismiss = onDismiss)
    }
}
