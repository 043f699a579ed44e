package app.moments

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import app.moments.friends.ProfileActionLambda

/**
 * With [mode] 5 fills a lazy list with the first 20 entries of [items];
 * any other mode maps a list index to [itemAction] applied to the entry at that index.
 */
class LazyListBuilder(
    private val items: List<Any?>,
    private val mode: Int,
    private val itemAction: (Any?) -> Any?,
) : Function1<Any?, Any?> {
    /**
     * Defaults to mode 5, which fills a lazy list.
     */
    constructor(items: List<Any?>, itemAction: (Any?) -> Any?) : this(items, 5, itemAction)

    override fun invoke(p1: Any?): Any? {
        if (mode != 5) {
            // Outside mode 5 the argument must be a Number, or the cast throws ClassCastException.
            return invoke((p1 as Number).toInt())
        }
        val scope = p1 as LazyListScope
        // At most 20 entries are shown. Count, keys and content all read this trimmed list, so
        // indexes stay in range.
        val safeFiles = items.take(20)
        val keySelector = ProfileActionLambda.friendIdSelector
        // With no friend id selector, keys are omitted and Compose keys items by position.
        scope.items(
            count = safeFiles.size,
            key = if (keySelector != null) LazyListBuilder(safeFiles, 3, keySelector) as (Int) -> Any else null,
            contentType = LazyListBuilder(safeFiles, 4, ProfileActionLambda.nullSelector),
            itemContent = { LazyItemContent(safeFiles, 5, itemAction)(this, it) },
        )
        return Unit
    }

    fun invoke(index: Int): Any? = itemAction(items[index])
}
