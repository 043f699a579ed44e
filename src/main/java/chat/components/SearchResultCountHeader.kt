/*
 * Shows a small label with the number of search results, built by passing the list's size between
 * two fixed text fragments to ComposeUtils.concat.
 */
package chat.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.call.ui.ComposeUtils

/**
 * 搜索结果数量头部包装类
 *
 * 用于传递搜索结果数量头部信息
 */
class SearchResultCountHeader(
    val results: List<*>
) {
    /**
     * An empty list still renders the label, with a count of 0.
     */
    @Composable
    operator fun invoke() {
        // 显示搜索结果数量标签
        Text(
            text = ComposeUtils.concat("找到 ", results.size, " 条结果"),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
