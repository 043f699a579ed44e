/*
 * Wraps PickerHeaderTab as composable content, passing the text, enabled flag, spacing and click
 * handler through unchanged.
 */
package app.moments

import androidx.compose.runtime.Composable

internal class LabeledToggleContent(
    private val text: String,
    private val enabled: Boolean,
    private val spacing: Float,
    private val onClick: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        PickerHeaderTab(text, enabled, spacing, onClick)
    }
}
