/*
 * Compose pieces of the system-message list: a lazy list of dated cards ending in a load-more row
 * that triggers paging, a cover box that falls back to an icon, and an empty-state view. Small
 * helpers format dates and content text. The list only reads state and reports taps and paging
 * through callbacks.
 */
package systemmessage.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.garvira.zone.app.domain.model.SystemMessage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 系统消息列表；滚到底部的加载行出现时请求下一页。
 */
@Composable
internal fun SystemMessageList(
    state: SystemMessageUiState,
    onMessageClick: (SystemMessage) -> Unit,
    onLoadMore: () -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Keying rows by message id keeps each row's state with its message as pages are appended.
        // Ids must be unique, because LazyColumn rejects duplicate keys.
        items(state.messages, key = { it.id }) { message ->
            SystemMessageItem(message) { onMessageClick(message) }
        }
        // The row also stays while a load is in flight after hasMore turns false, so the indicator
        // does not vanish mid-load.
        if (state.hasMore || state.isLoadingMore) {
            item(key = "load_more") {
                // Keyed on messages.size, this runs when the row first composes and again whenever
                // a page grows the list while the row stays composed. For example, going from 20
                // to 40 messages fires onLoadMore once more. If a load adds nothing, the size is
                // unchanged and nothing refires until the row leaves and re-enters composition.
                LaunchedEffect(state.messages.size) { onLoadMore() }
                LoadingIndicatorItem()
            }
        }
    }
}

/** 单条系统消息卡片：时间 + 封面/标题/简介 */
@Composable
internal fun SystemMessageItem(message: SystemMessage, onClick: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // formatDate returns an empty string for a createdAt of 0 or less, so undated messages
        // drop the date line and its spacer.
        val date = message.createdAt.formatDate()
        if (date.isNotBlank()) {
            Text(text = date, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            Spacer(modifier = Modifier.height(8.dp))
        }
        // The whole card is the click target. onClick is the per-row lambda that SystemMessageList
        // builds.
        Card(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) {
            SystemMessageCardContent(message)
        }
    }
}

/** 封面图；无地址时在同样大小的区域里画通知图标 */
@Composable
internal fun SystemMessageCover(coverUrl: String?, modifier: Modifier = Modifier) {
    Box(modifier = modifier.background(MaterialTheme.colorScheme.surfaceVariant)) {
        // A null or whitespace-only URL shows the icon instead of starting an image load.
        if (coverUrl.isNullOrBlank()) {
            IconBadgeLambda()
        } else {
            // Crop fills the box the caller sized and cuts off overflow instead of letterboxing.
            AsyncImage(model = coverUrl, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
    }
}

/**
 * A centred icon above the message, padded 32dp inside whatever modifier the caller passes.
 */
@Composable
internal fun SystemMessageEmptyState(text: String, modifier: Modifier = Modifier) {
    Column(modifier = modifier.padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // The icon is drawn inside a fixed 56dp box.
        Box(modifier = Modifier.size(56.dp)) { IconBadgeLambda() }
        Spacer(modifier = Modifier.height(12.dp))
        Text(text = text, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)
    }
}

/** 毫秒时间戳 → "yyyy-MM-dd HH:mm"；0 及以下为空串 */
internal fun Long.formatDate(): String =
    if (this <= 0L) "" else SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(this))

/** 统一换行（含转义的 \n）并去掉首尾空白 */
internal fun formatContent(content: String): String =
    content.replace("\r\n", "\n").replace("\\n", "\n").trim()

/**
 * Null becomes an empty string; otherwise surrounding whitespace is removed, so "  hi " gives
 * "hi".
 */
internal fun String?.trimOrEmpty(): String = this?.trim().orEmpty()
