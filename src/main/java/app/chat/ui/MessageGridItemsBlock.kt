/*
 * Supplies the cells of a lazy grid of image or video messages, and is passed where a
 * LazyGridScope lambda is expected. Its invoke adds one square thumbnail cell per message in
 * items. The isVideo flag picks both the thumbnail URL source and whether a play badge is drawn. A
 * tap hands the message to onClick through MessageActionLambda.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.util.OSSImageUtils

/**
 * 消息网格项目列表 Block（替代 LazyGridItems lambda）
 */
class MessageGridItemsBlock(
    private val items: List<Message>,
    private val isVideo: Boolean,
    private val onClick: (Long) -> Unit
) : (LazyGridScope) -> Unit {
    /**
     * Keys use a non-null assertion on MessagePropertyMapper.idOf, so a message for which it
     * returns null throws here. contentType groups cells by revokedOf, so Compose reuses
     * compositions only between cells of the same kind.
     */
    override fun invoke(scope: LazyGridScope) {
        // Each cell is keyed by its message id. A null span gives each message a single cell.
        scope.items(
            count = items.size,
            key = { index -> MessagePropertyMapper.idOf(items[index])!! },
            span = null,
            contentType = { index -> MessagePropertyMapper.revokedOf(items[index]) }
        ) { index ->
            val message = items[index]
            // For video, a null or blank thumbnailUrl falls back to a snapshot URL built from
            // fileUrl with 320; images always request the THUMBNAIL size of fileUrl.
            val thumbnailUrl = if (isVideo) {
                // 视频：优先使用 thumbnailUrl，如果为空则使用 OSS 视频截帧 URL
                message.thumbnailUrl?.takeIf { it.isNotBlank() }
                    ?: OSSImageUtils.getVideoSnapshotUrl(message.fileUrl, 320)
            } else {
                // 图片：使用缩略图 URL
                OSSImageUtils.getImageUrl(message.fileUrl, OSSImageUtils.ImageSize.THUMBNAIL)
            }

            // The cell is a square as wide as its column, with a light gray background behind the
            // image. Remember, keyed on onClick and message, keeps one MessageActionLambda until
            // either changes, with onClick cast unchecked to (Any?) -> Unit.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color(0xFFEDEFF2))
                    .clickable(onClick = remember(onClick, message) { @Suppress("UNCHECKED_CAST") MessageActionLambda(onClick as (Any?) -> Unit, message, 3) })
            ) {
                // Crop scales the thumbnail to cover the whole square and cuts off the overflow,
                // and crossfade fades it in once loaded.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(thumbnailUrl)
                        .crossfade(true)
                        .build(),
                    contentDescription = if (isVideo) "视频" else "图片",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )

                // 视频播放图标
                if (isVideo) {
                    // A 17dp corner radius on a 34dp box is half its side, so the badge is a full
                    // circle of 45% opaque black.
                    Box(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(34.dp)
                            .clip(RoundedCornerShape(17.dp))
                            .background(Color.Black.copy(alpha = 0.45f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Default.PlayArrow,
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = Color.White
                        )
                    }
                }
            }
        }
    }
}
