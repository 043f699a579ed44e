package app.profile.ui

import androidx.compose.runtime.Composer
import app.fraud.ui.TopBar

/**
 * Only the label and click handler reach TopBar; the Int argument is never read.
 */
private class ActionButtonContent(
    private val actionLabel: String,
    private val onClick: () -> Unit,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, unused: Int) {
        TopBar(
            actionLabel = actionLabel,
            onActionClick = onClick,
        )
    }
}
