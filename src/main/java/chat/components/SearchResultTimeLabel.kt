package chat.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.call.ui.ComposeUtils
import app.conversation.ui.formatMessageTime
import com.garvira.zone.app.domain.model.Message
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Time label of a message search result: kind 0 shows a relative time, other kinds the formatted message time.
class SearchResultTimeLabel(val message: Message, val kind: Int) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                run {
                    val createdAt = message.createdAt
                    // A createdAt of 0 is treated as having no time, and the label is left blank.
                    val time = if (createdAt == 0L) {
                        ""
                    } else {
                        // A createdAt in the future gives a negative diff, which is clamped to
                        // zero and falls into the first branch.
                        val diff = (System.currentTimeMillis() - createdAt).coerceAtLeast(0L)
                        when {
                            // Each bucket uses integer division, so values are truncated. Example:
                            // 5,399,999 ms is still under an hour and shows 89 minutes; 5,400,000
                            // ms would need the hour bucket only from 3,600,000 ms up, so
                            // 7,200,000 ms shows 2.
                            diff < 3600000 -> {
                                ComposeUtils.concat(diff / 60000, " \u5206\u949f\u524d")
                            }

                            diff < 86400000 -> {
                                ComposeUtils.concat(
                                    diff / 3600000,
                                    " \u5c0f\u65f6\u524d"
                                )
                            }

                            // The day bucket covers the first seven days. Example: 172,800,000 ms
                            // shows 2.
                            diff < 604800000 -> {
                                ComposeUtils.concat(
                                    diff / 86400000,
                                    " \u5929\u524d"
                                )
                            }

                            else -> {
                                // From seven days on, an absolute month-day and time is shown in
                                // the device's default locale, with no year.
                                SimpleDateFormat(
                                    "MM-dd HH:mm",
                                    Locale.getDefault()
                                ).format(Date(createdAt))
                            }
                        }
                    }
                    Text(time, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                }
            }

            else -> {
                // The other kind shows formatMessageTime of the same createdAt in the same style,
                // so only the text source differs from kind 0.
                run {
                    val time = formatMessageTime(message.createdAt)
                    Text(time, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}
