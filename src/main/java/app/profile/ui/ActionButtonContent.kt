/*
 * Wraps a label and click handler as a composable lambda that draws TopBar with only those two
 * arguments set.
 */
package app.profile.ui

import androidx.compose.runtime.Composable
import app.fraud.ui.TopBar

/**
 * Only the label and click handler reach TopBar.
 */
private class ActionButtonContent(
    private val actionLabel: String,
    private val onClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TopBar(
            actionLabel = actionLabel,
            onActionClick = onClick,
        )
    }
}
