package app.profile.ui

import androidx.compose.runtime.Composable

/**
 * Recomposition entry that calls [TextActionEntry] again with the captured
 * label, color, click handler and enabled flag.
 */
class ProfileFieldLambda(
    private val label: String,
    private val color: Long,
    private val onClick: () -> Unit,
    private val enabled: Boolean,
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // Arguments are captured at construction, so a changed label, color or enabled flag needs
        // a new instance.
        TextActionEntry(
            label = label,
            color = color,
            onClick = onClick,
            enabled = enabled,
        )
    }
}
