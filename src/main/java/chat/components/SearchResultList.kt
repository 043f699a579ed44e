package chat.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.Message

/** 聊天记录搜索结果：结果数、每条的头像、发送者、时间与高亮关键词的摘要 */
@Composable
fun SearchResultList(
    searchResults: List<Message>,
    searchKeyword: String,
    isSearching: Boolean,
    onMessageClick: (Message) -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(modifier.fillMaxSize()) {
        when {
            isSearching -> CircularProgressIndicator(Modifier.align(Alignment.Center))
            searchResults.isEmpty() -> Text(
                text = if (searchKeyword.isBlank()) "输入关键词搜索聊天记录" else "无搜索结果",
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            else -> LazyColumn(Modifier.fillMaxSize()) {
                item { SearchResultCountHeader(searchResults)() }
                items(searchResults, key = { it.id }) { message ->
                    SearchResultItem(message = message, keyword = searchKeyword, onClick = { onMessageClick(message) })
                    HorizontalDivider()
                }
            }
        }
    }
}

/** 一条搜索结果 */
@Composable
fun SearchResultItem(message: Message, keyword: String, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        SearchResultAvatar(message)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f)) { SearchResultNameText(message) }
                SearchResultTimeLabel(message, 0)()
            }
            SearchResultText(message, keyword)()
        }
    }
}

/** 摘要中的关键词（不分大小写）以主题色加粗显示 */
@Composable
fun HighlightedText(text: String, keyword: String) {
    val highlight = MaterialTheme.colorScheme.primary
    val annotated = buildAnnotatedString {
        var start = 0
        while (start < text.length) {
            val hit = text.indexOf(keyword, start, ignoreCase = true)
            if (hit < 0) break
            append(text.substring(start, hit))
            withStyle(SpanStyle(color = highlight, fontWeight = FontWeight.Bold)) { append(text.substring(hit, hit + keyword.length)) }
            start = hit + keyword.length
        }
        append(text.substring(start))
    }
    Text(
        text = annotated,
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
    )
}
