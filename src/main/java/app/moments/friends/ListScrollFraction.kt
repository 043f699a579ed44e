/*
 * Turns a lazy list's scroll position into a 0-to-1 progress value.
 */
package app.moments.friends

import androidx.compose.foundation.lazy.LazyListState

internal class ListScrollFraction(
    private val listState: LazyListState,
    private val startOffset: Float,
    private val endOffset: Float
) : () -> Float {
    override fun invoke(): Float {
        // Any later first item means full progress; within item 0, offset 200 with start 100 and
        // end 300 gives 0.5.
        return if (listState.firstVisibleItemIndex > 0) {
            1f
        } else {
            ((listState.firstVisibleItemScrollOffset.toFloat() - startOffset) / (endOffset - startOffset))
                .coerceIn(0f, 1f)
        }
    }
}
