/*
 * Adds one UniformArticleItem per article to a lazy list scope. Every item gets the same side
 * length, click handler, content slot, selection and flags. The items have no keys, so they are
 * identified by position.
 */
package app.moments

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable

private class LazyListItemsBuilder(
    private val reports: List<MomentsMediaArticle>,
    private val sideLength: Float,
    private val onItemClick: (Int) -> Unit,
    private val itemContent: @Composable (Int, MomentsMediaArticle) -> Unit,
    private val selection: Any?,
    private val flags: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(reports) { report ->
            UniformArticleItem(report, sideLength, onItemClick, itemContent, selection, flags)
        }
    }
}
