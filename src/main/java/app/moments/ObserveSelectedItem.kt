/*
 * Reports the item at the currently selected index whenever it differs from currentItem.
 */
package app.moments

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/**
 * Callback that fires when the selected item changes.
 */
class ObserveSelectedItem(
    private val items: List<Any>,
    private val selectedIndex: State<Int>,
    private val currentItem: Any?,
    private val onItemChanged: (Any) -> Unit,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val selectedItemIndices = DateUtils.initialValue
        // getOrNull returns null for an index out of range, such as -1 or one equal to the list
        // size, so nothing fires.
        val selectedItem = items.getOrNull(selectedIndex.value)
        // The comparison uses equals, so an item equal to currentItem does not fire again.
        if (selectedItem != null && selectedItem != currentItem) {
            onItemChanged(selectedItem)
        }
    }
}
