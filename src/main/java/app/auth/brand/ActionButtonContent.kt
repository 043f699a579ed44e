/*
 * Holds every argument for a registerForm call and replays it as a composable. Invoking an
 * instance forwards all nine stored values by name to registerForm and returns its result. This
 * lets the same configuration be built once and composed later with nothing changed in between.
 */
package app.auth.brand

internal class ActionButtonContent(
        private val title: String,
        private val enabled: Boolean,
        private val showDivider: Boolean,
        private val iconRes: Int,
        private val primary: Boolean,
        private val onClick: () -> Unit,
        private val leadingContent: @androidx.compose.runtime.Composable () -> Unit,
        private val trailingContent: @androidx.compose.runtime.Composable (Any?, Any?, Any?, Any?) -> Unit,
        private val onLongClick: () -> Unit
    ) {
    @androidx.compose.runtime.Composable
    operator fun invoke() =
        registerForm(
            title = title,
            enabled = enabled,
            showDivider = showDivider,
            iconRes = iconRes,
            primary = primary,
            onClick = onClick,
            leadingContent = leadingContent,
            trailingContent = trailingContent,
            onLongClick = onLongClick
        )
}
