/*
 * Kind 0 sets a back callback's enabled flag and returns Unit; other kinds return true only if
 * enabled is set, the list is scrolling and the end is in view.
 */
package app.ui.compose

import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.lazy.LazyListState

class ScrollNearEndCheck(val kind: Int, val target: Any, val enabled: Boolean) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            (target as OnBackPressedCallback).isEnabled = enabled
            Unit
        }
        else -> {
            val list = target as LazyListState
            val info = list.layoutInfo
            val lastVisible = info.visibleItemsInfo.lastOrNull()
            if (lastVisible != null) {
                val items = info.totalItemsCount
                // With 10 items the threshold is index 8, so seeing item 8 or 9 counts; lists with
                // fewer than 2 items use index 0.
                val nearEndIndex = (items - 2).coerceAtLeast(0)
                enabled &&
                        list.isScrollInProgress &&
                        lastVisible.index >= nearEndIndex
            } else false
        }
    }
}
