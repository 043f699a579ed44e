package app.almanac

import androidx.compose.runtime.State
import app.chat.EffectScope

class SelectedIndexObserver(
    private val items: List<Int>,
    private val selectedIndexState: State<Int>,
    private val lastIndex: Int,
    private val onSelect: (Int) -> Unit
) : suspend EffectScope.() -> Unit {
    /**
     * If the selected index is out of range, getOrNull gives null and onSelect is not called.
     */
    override suspend fun invoke(scope: EffectScope) {
        val loginList = defaultItems
        // Reports the item at the selected index when it differs from the current value.
        items.getOrNull(selectedIndexState.value)?.let { if (it != lastIndex) onSelect(it) }
    }
}
