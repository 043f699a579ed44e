/*
 * Calls onItemSelected when the observed index points at an item that differs from previousValue.
 */
package app.moments

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State

@Composable
fun <T : Any> SelectedItemEffect(
    items: List<T>,
    indexState: State<Int>,
    previousValue: T?,
    onItemSelected: (T) -> Unit
) {
    LaunchedEffect(indexState.value) {
        // An out-of-range index, such as 5 for three items, returns without calling back.
        val selected = items.getOrNull(indexState.value) ?: return@LaunchedEffect
        if (selected != previousValue) {
            onItemSelected(selected)
        }
    }
}
