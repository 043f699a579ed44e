/*
 * Adds one search result row per item to a lazy list.
 */
package chat.components

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * 搜索结果 LazyListScope 构建包装类
 *
 * 用于传递搜索结果 LazyListScope 构建的相关参数
 */
class SearchResultLazyListBuilder(
    val selectedIndex: MutableState<Int>,
    val rowStates: SnapshotStateList<*>,
    val items: List<*>,
    val onEmpty: (() -> Unit)?,
    val itemKey: (Any?) -> Any?,
    val onRowClick: (Any?) -> Unit
) : LazyListScope.() -> Unit {
    /**
     * Every item must be a Conversation with a distinct, non-null id, because the key cast fails
     * otherwise and Compose rejects duplicate keys. The content type is always null, so all rows
     * share one type.
     */
    override fun invoke(scope: LazyListScope) {
        // 使用搜索结果项构建 LazyListScope，以会话 id 作为键
        scope.items(
            count = items.size,
            key = { index -> ItemKeySelectors.ConversationId(items[index]) as Any },
            contentType = { index -> ItemKeySelectors.NullSelectorFour(items[index]) },
            // 渲染搜索结果行
            itemContent = SearchResultItemContent(items, rowStates, itemKey, onRowClick, onEmpty, selectedIndex, 0)
        )
    }
}
