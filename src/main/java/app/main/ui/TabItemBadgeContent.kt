/*
 * Draws the tab icon for the given label inside a box scope, passing only the label.
 */
package app.main.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

@Composable
internal fun BoxScope.TabItemBadgeContent(
    label: String,
) {
    TabIcon(
        label = label,
    )
}
