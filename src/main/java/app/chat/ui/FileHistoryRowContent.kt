/*
 * Draws one file-history row inside a Compose Row: a 42dp rounded icon tile, a 12dp gap, then a
 * column with the file name above a line giving size and time. The class takes a transparency
 * flag, an icon style and a message, and Compose calls invoke with the RowScope as receiver. When
 * the flag is set, the tile has a clear background and a 42dp icon; otherwise it shows a 24dp icon
 * on the style color at 12% alpha.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garvira.zone.app.domain.model.Message

import java.util.Locale

/**
 * Because it implements the composable RowScope function type, an instance can be passed directly
 * as a Row's content lambda.
 */
internal class FileHistoryRowContent(
    private val isTransparent: Boolean,
    private val style: FileIconInfo,
    private val message: Message,
) :
    @Composable
    RowScope.() -> Unit {

    @Composable
    override fun invoke(p1: RowScope) {
        // Entering the RowScope receiver is what lets Modifier.weight resolve for the column
        // below.
        with(p1) {
            Box(
                modifier = Modifier
                    .size(42.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (isTransparent) Color.Transparent else style.color.copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center
            ) {
                FileTypeIcon(
                    style,
                    null,
                    Modifier.size(if (isTransparent) 42.dp else 24.dp)
                )
            }

            Spacer(modifier = Modifier.width(12.dp))

            // Weight 1f gives the column all the width left after the 54dp of tile and gap, so a
            // long name is cut short instead of widening the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
            ) {
                // Falls back to a fixed placeholder label when the message has no file name.
                Text(
                    text = message.fileName ?: "未知文件",
                    color = onSurfaceColor,
                    fontSize = 15.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(modifier = Modifier.height(5.dp))
                // listOfNotNull drops a missing size, so the line then shows only the time; when
                // both parts are present they are separated by two spaces.
                Text(
                    text = listOfNotNull(
                        // Human-readable size; omitted when unknown or zero.
                        message.fileSize?.takeIf { it > 0 }?.let { size ->
                            when {
                                // Anything below 1 MiB, including under 1024 bytes, shows in KB:
                                // 1536 becomes 1.5 KB and 300 becomes 0.3 KB, and
                                // Locale.getDefault picks the decimal separator.
                                size < 1024 * 1024 -> String.format(
                                    Locale.getDefault(),
                                    "%.1f KB",
                                    size / 1024.0
                                )

                                // 5242880 bytes shows as 5.0 MB; from 1 GiB upward the GB branch
                                // is used.
                                size < 1024 * 1024 * 1024 -> String.format(
                                    Locale.getDefault(),
                                    "%.1f MB",
                                    size / 1024.0 / 1024.0
                                )

                                else -> String.format(
                                    Locale.getDefault(),
                                    "%.1f GB",
                                    size / 1024.0 / 1024.0 / 1024.0
                                )
                            }
                        },
                        formatTimestamp(message.createdAt),
                    ).joinToString("  "),
                    color = mutedTextColor,
                    fontSize = 12.sp,
                    maxLines = 1,
                )
            }

        }
    }
}
