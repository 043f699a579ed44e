/*
 * Feeds values from snapshotFlow over a ScrollStateProbe of the list state into a
 * ChatFlowCollector built with the items and state holder; because snapshotFlow never completes,
 * this suspends until cancelled.
 */
package friends.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import app.chat.ui.ChatFlowCollector
import app.chat.ui.ScrollStateProbe

internal class ScrollStateCollector(
    private val listState: LazyListState,
    private val items: List<*>,
    private val stateHolder: androidx.compose.runtime.MutableState<Any?>,
) {
    suspend operator fun invoke() {
        snapshotFlow(ScrollStateProbe(listState, 1)).collect(ChatFlowCollector(3, items, stateHolder))
    }
}
