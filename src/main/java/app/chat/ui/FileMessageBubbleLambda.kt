/*
 * Draws a chat bubble for a file message: a rounded, colored box capped at 200 dp wide. Inside is
 * a row with a file icon, the cleaned file name and, when known, a readable size. The row reacts
 * to tap and long press without a ripple. A tap passes the bound message to callback, and a long
 * press runs onLongClick. When badgeCount is set, an upload overlay with onDismiss is drawn over
 * the row.
 */
package app.chat.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.util.TextSanitizer

/**
 * Wraps the file bubble's composable body so callers can run it as a composable function. The
 * click handler is remembered on callback and message, so one instance is reused until either
 * changes.
 */
@OptIn(ExperimentalFoundationApi::class)
internal class FileMessageBubbleLambda(
    private val shape: RoundedCornerShape,
    private val color: Color,
    val onLongClick: () -> Unit,
    val callback: (Message) -> Unit,
    private val message: Message,
    private val badgeCount: Int?,
    val onDismiss: () -> Unit
) {

    // 文件消息的容器
    private val content: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .widthIn(max = 200.dp)
                .clip(shape)
                .background(
                    color = color
                )
        ) {
            // 文件信息行：图标 + 文件名 + 大小
            Row(
                modifier = Modifier
                    .padding(10.dp)
                    .combinedClickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onLongClick = onLongClick,
                        onClick = remember(callback, message) { { callback(message) } }
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 文件图标 - 根据文件名和主题色解析图标与颜色
                val primary = MaterialTheme.colorScheme.primary
                // Keyed on file name and primary color, so the icon is looked up again only when
                // one of them changes, for example after a theme switch.
                val iconInfo = remember(message.fileName, primary) {
                    resolveFileIcon(primary, message.fileName, null)
                }
                val drawableRes = iconInfo.drawableRes
                // A resolved drawable resource is drawn with Color.Unspecified so its own colors
                // show. Otherwise the vector icon is tinted with the color from iconInfo.
                if (drawableRes != null) {
                    Icon(
                        painter = painterResource(drawableRes),
                        contentDescription = "文件",
                        modifier = Modifier.size(32.dp),
                        tint = Color.Unspecified
                    )
                } else {
                    Icon(
                        imageVector = iconInfo.icon,
                        contentDescription = "文件",
                        modifier = Modifier.size(32.dp),
                        tint = iconInfo.color
                    )
                }

                Spacer(modifier = Modifier.width(8.dp))

                // weight(1f) gives the text column all the row width left after the 32 dp icon and
                // the 8 dp spacer. This lets a long name be ellipsized on its single line.
                Column(modifier = Modifier.weight(1f)) {
                    // 文件名 - 经TextSanitizer处理
                    Text(
                        text = TextSanitizer.sanitizeFileName(message.fileName ?: "未知文件"),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurface,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )

                    Spacer(modifier = Modifier.height(2.dp))

                    // 文件大小
                    message.fileSize?.let { size ->
                        Text(
                            text = when {
                                // A negative size also takes this branch and prints as bytes.
                                size < 1024 -> "$size B"
                                // Each branch divides by the unit of its bracket and keeps one
                                // decimal: 1023 gives "1023 B", 1536 gives "1.5 KB" and 5242880
                                // gives "5.0 MB". String.format uses the default locale, so the
                                // decimal separator can be a comma.
                                size < 1024 * 1024 -> String.format("%.1f KB", size / 1024.0)
                                size < 1024 * 1024 * 1024 -> String.format("%.1f MB", size / (1024.0 * 1024))
                                else -> String.format("%.1f GB", size / (1024.0 * 1024 * 1024))
                            },
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
                        )
                    }
                }
            }

            // 上传中遮罩
            badgeCount?.let {
                // Drawn after the Row inside the Box, so the overlay sits on top of the file row.
                UploadOverlay(it, onDismiss)
            }
        }
    }

    // Runs the composable content.
    @Composable
    operator fun invoke() {
        // content is built once per instance, so each call draws with that instance's constructor
        // values.
        content()
    }
}
