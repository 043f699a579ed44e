/*
 * Calls onNonEmpty at most once per invocation, only when the visible flag reads true and the list
 * has entries.
 */
package app.chat.ui

import androidx.compose.runtime.State

class EmptyListCallbackEffect(
    val items: List<*>,
    val onNonEmpty: () -> Unit,
    val visible: State<Boolean>,
) {
    suspend fun invoke() {
        zeroValue
        if (visible.value && items.isNotEmpty()) onNonEmpty()
    }
}
