package app.moments

import androidx.compose.foundation.lazy.LazyListScope

class LazyColumnItemsBuilder(
    private val items: List<Any?>,
    private val spacing: Float,
    private val itemKey: (Int) -> Any,
    private val content: Function4<Any?, Any?, Any?, Any?, Any?>,
    private val contentKey: Any,
    private val extra: Int
) : (LazyListScope) -> Unit {
    /**
     * Emits one item per element with a null key, so items are keyed by position. Each index is
     * rendered by LazyItemsContent.
     */
    override fun invoke(scope: LazyListScope) {
        scope.items(
            count = items.size,
            key = null,
            contentType = LazyListBuilder(
                items,
                2,
                FieldSelectorLambda.SELECTOR_SEVENTEEN
            )
        ) { index ->
            LazyItemsContent(
                index,
                items,
                spacing,
                itemKey,
                content,
                contentKey,
                extra
            )
        }
    }
}
