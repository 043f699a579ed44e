package chat.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import com.garvira.zone.app.data.repository.buildMessagePreview
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.MessageType

/** 会话内搜索的结果：搜索中、无结果的提示或结果列表；点击一条交给 onMessageClick */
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
                items(searchResults, key = { it.id }) { message ->
                    ListItem(
                        headlineContent = {
                            Text(message.senderInfo?.nickname ?: message.senderInfo?.username ?: "")
                        },
                        supportingContent = {
                            Text(
                                if (message.messageType == MessageType.TEXT) message.content else buildMessagePreview(message),
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis,
                            )
                        },
                        modifier = Modifier.clickable { onMessageClick(message) },
                    )
                    HorizontalDivider()
                }
            }
        }
    }
}
