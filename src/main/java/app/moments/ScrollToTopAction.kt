/*
 * Jumps a lazy list to its first item without animation. It must be called from a coroutine,
 * because scrollToItem suspends.
 */
package app.moments

import androidx.compose.foundation.lazy.LazyListState

class ScrollToTopAction(private val listState: LazyListState) {
    suspend operator fun invoke() {
        listState.scrollToItem(0)
    }
}
