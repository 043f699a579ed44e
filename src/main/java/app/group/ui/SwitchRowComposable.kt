/*
 * Draws one switch row, choosing the composable by kind: 0 uses ManagementSwitchRow with a
 * (Boolean) -> Unit callback, and any other kind uses AboutMenuRow with a no-argument callback.
 */
package app.group.ui

import androidx.compose.runtime.Composable
import app.profile.ui.AboutMenuRow

class SwitchRowComposable(
    private val title: String,
    private val subtitle: String,
    private val checked: Boolean,
    private val enabled: Boolean,
    private val content: Any,
    private val kind: Int,
) {
    /**
     * content must be the lambda type its kind expects, because both casts are unchecked.
     */
    @Composable
    @Suppress("UNCHECKED_CAST")
    operator fun invoke() {
        when (kind) {
            0 -> ManagementSwitchRow(
                title,
                subtitle,
                checked,
                enabled,
                content as (Boolean) -> Unit,
            )
            else -> AboutMenuRow(
                title,
                subtitle,
                checked,
                enabled,
                content as () -> Unit,
            )
        }
    }
}
