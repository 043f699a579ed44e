/*
 * Renders a video message bubble: a clickable thumbnail under a dark play overlay with a duration
 * tag, plus an optional indicator. A tap while collapsed sets the caller's showVideoPlayer state
 * to true, and a long press calls onLongPress. The caller owns that state and the isExpanded flag.
 * The image source is picked from the message status, thumbnail and file URLs, then loaded by Coil
 * with one painter for both placeholder and error. Expanding hides the overlay, icon and tag but
 * keeps the image.
 */
package app.chat.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.MessageStatus
import com.garvira.zone.app.util.OSSImageUtils

/**
 * 视频消息的内容
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun VideoMessageBubbleContent(
    message: Message,
    videoModifier: Modifier,
    isExpanded: Boolean,
    showVideoPlayer: MutableState<Boolean>,
    placeholderPainter: ColorPainter,
    onLongPress: () -> Unit,
    indicatorValue: Int?,
    onIndicatorAction: () -> Unit
) {
    // Rounded to 12dp on the bubble background; as a Box it stacks later children, such as the
    // indicator, over the column.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(MediaBubbleBackground)
    ) {
        // The 4dp padding leaves a rim of bubble background around the 8dp-rounded video area.
        Column(
            modifier = Modifier.padding(4.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // 视频播放区域
            val videoInteractionSource = remember { MutableInteractionSource() }
            // Keyed on isExpanded so the remembered lambda is rebuilt with the current flag
            // instead of the one from first composition; taps while expanded do nothing.
            val onVideoClick: () -> Unit = remember(isExpanded) {
                {
                    if (!isExpanded) {
                        showVideoPlayer.value = true
                    }
                }
            }
            // The caller's videoModifier comes first in the chain, then clipping and click
            // handling; indication is null, so presses show no ripple.
            Box(
                modifier = videoModifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(MediaBubbleBackground)
                    .combinedClickable(
                        interactionSource = videoInteractionSource,
                        indication = null,
                        enabled = true,
                        onClick = onVideoClick,
                        onLongClick = onLongPress
                    )
            ) {
                // 缩图优先显示逻辑
                val imageUrl = remember(message.thumbnailUrl, message.fileUrl, message.status) {
                    when {
                        // 待发送的本地视频：显示本地URI
                        message.status == MessageStatus.PENDING
                                && (message.fileUrl?.startsWith("content://") == true || message.fileUrl?.startsWith("file://") == true) ->
                            message.fileUrl
                        // 有缩图显示缩图
                        !message.thumbnailUrl.isNullOrBlank() -> {
                            OSSImageUtils.getImageUrl(message.thumbnailUrl, OSSImageUtils.ImageSize.THUMBNAIL)
                        }
                        // 无缩图时从视频URL生成截图
                        else -> {
                            // fileUrl may be null here and is passed as is; a failed load shows
                            // the placeholder painter.
                            OSSImageUtils.getVideoSnapshotUrl(message.fileUrl)
                        }
                    }
                }

                // 显示缩略图
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(imageUrl)
                        .crossfade(true)
                        .build(),
                    contentDescription = "视频缩略图",
                    modifier = Modifier.fillMaxSize(),
                    placeholder = placeholderPainter,
                    error = placeholderPainter,
                    contentScale = ContentScale.Crop
                )
                
                // Expanding hides the overlay by zero alpha and the icon by zero size rather than
                // removing them, so the layout tree keeps its shape.
                val overlayAlpha = if (isExpanded) 0f else 0.25f
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = overlayAlpha)),
                    contentAlignment = Alignment.Center
                ) {
                    // 播放图标
                    Icon(
                        painter = painterResource(android.R.drawable.ic_media_play),
                        contentDescription = "播放",
                        modifier = Modifier.size(if (isExpanded) 0.dp else 42.dp),
                        tint = Color.White
                    )
                }

                // 右下角时长标签（未展开时显示）
                val duration = message.duration
                if (!isExpanded && duration != null) {
                    Surface(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(8.dp),
                        shape = RoundedCornerShape(4.dp),
                        color = Color.Black.copy(alpha = 0.6f)
                    ) {
                        // Split by /60 and %60, so 125 shows 2:05 and 59 shows 0:59; there is no
                        // hour field, so 3725 shows 62:05.
                        val minutes = duration / 60
                        val seconds = duration % 60
                        Text(
                            text = String.format("%d:%02d", minutes, seconds),
                            style = MaterialTheme.typography.labelSmall,
                            color = Color.White,
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                        )
                    }
                }
            }
        }

        // 气泡角落的指示标记（有值时显示）
        if (indicatorValue != null) {
            // Both the value and onIndicatorAction are passed unchanged to UploadOverlay.
            UploadOverlay(indicatorValue, onIndicatorAction)
        }
    }
}
