/*
 * Adds one lazy list item for each entry in items to a LazyListScope. Each index is passed to
 * LazyItemsContent together with the spacing, contentKey, itemKey and content.
 */
package app.moments

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

class LazyColumnItemsBuilder(
    private val items: List<Any?>,
    private val spacing: Float,
    private val itemKey: (Any?) -> Unit,
    private val content: @Composable (Any?, Boolean) -> Unit,
    private val contentKey: Any,
    private val extra: Int
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // key is null, so Compose identifies items by position; contentType comes from
        // LazyListBuilder over the same items.
        scope.items(
            count = items.size,
            key = null,
            contentType = LazyListBuilder(
                items,
                2,
                FieldSelectorLambda.SELECTOR_SEVENTEEN
            )
        ) { index ->
            with(LazyItemsContent(
                items,
                Dp(spacing),
                contentKey,
                itemKey,
                content
            )) { ItemContent(index) }
        }
    }
}
