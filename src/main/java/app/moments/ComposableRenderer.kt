/*
 * Holds the arguments for a selectable list of items. When invoked during composition, it passes
 * them unchanged to one of two list composables, chosen by variant.
 */
package app.moments

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class ComposableRenderer(
    private val items: List<Any?>,
    private val selected: Any?,
    private val onSelect: (Any?) -> Unit,
    private val itemHeight: Float,
    private val modifier: Modifier,
    private val itemContent: @Composable (Any?, Boolean) -> Unit,
    private val variant: Int,
) {

    @Composable
    fun invoke() {
        when (variant) {
            // Variant 0 goes to appFormSection; any other value, negatives included, goes to
            // wheelPicker.
            0 -> MomentsComponents.appFormSection(items, selected, onSelect, itemHeight, modifier, itemContent)
            else -> DateUtils.wheelPicker(items, selected, onSelect, itemHeight, modifier, itemContent)
        }
    }
}
