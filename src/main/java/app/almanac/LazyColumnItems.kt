/*
 * Fills a lazy list with one AlmanacListItem per entry, keyed and typed through AlmanacItemKeys so
 * rows keep their identity as the list changes; every row gets the same content type, spacing and
 * selection callback.
 */
package app.almanac

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

internal class LazyColumnItems(
    private val items: List<AlmanacItem>,
    private val contentType: Int,
    private val itemSpacing: Float,
    private val onSelect: (AlmanacItem) -> Unit,
) : Function1<LazyListScope, Unit> {
    override fun invoke(p1: LazyListScope) {
        p1.items(
            items,
            key = AlmanacItemKeys.key,
            contentType = AlmanacItemKeys.contentType,
        ) { item ->
            AlmanacListItem(item, contentType, itemSpacing, onSelect)
        }
    }
}
