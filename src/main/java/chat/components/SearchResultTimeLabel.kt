package chat.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.compose.ComposeAndProtoHelpers
import app.conversation.ui.formatMessageTime
import com.garvira.zone.app.domain.model.Message
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Time label of a message search result: kind 0 shows a relative time, other kinds the formatted message time.
class SearchResultTimeLabel(val message: Message, val kind: Int) :
    Function2<Any?, Any?, Unit> {
    /**
     * Boxed arguments from the generic Function2 call are unboxed and passed to the typed
     * overload.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Unit {
        invoke(composerArg as Composer, (changedArg as Number).toInt())
    }

    fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // The label is skipped only when the force bit is clear, nothing changed, and the
                // composer is skipping.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1291424885, changed, -1,
                            "com.garvira.zone.app.presentation.chat.components.SearchResultItem.<anonymous> (SearchResultList.kt:157)"
                        )
                    }
                    val createdAt = message.createdAt
                    // A createdAt of 0 is treated as having no time, and the label is left blank.
                    val time = if (createdAt == 0L) {
                        ""
                    } else {
                        // A createdAt in the future gives a negative diff, which falls into the
                        // first branch.
                        val diff = System.currentTimeMillis() - createdAt
                        when {
                            // Each bucket uses integer division, so values are truncated. Example:
                            // 5,399,999 ms is still under an hour and shows 89 minutes; 5,400,000
                            // ms would need the hour bucket only from 3,600,000 ms up, so
                            // 7,200,000 ms shows 2.
                            diff < 3600000 -> {
                                ComposeAndProtoHelpers.concatLong(diff / 60000, " \u5206\u949f\u524d")
                            }

                            diff < 86400000 -> {
                                ComposeAndProtoHelpers.concatLong(
                                    diff / 3600000,
                                    " \u5c0f\u65f6\u524d"
                                )
                            }

                            // The day bucket covers the first seven days. Example: 172,800,000 ms
                            // shows 2.
                            diff < 604800000 -> {
                                ComposeAndProtoHelpers.concatLong(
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
                    val themeFlags = MaterialTheme.`$stable`
                    val labelSmall = MaterialTheme.getTypography(composer, themeFlags).labelSmall
                    Text(
                        time,
                        null,
                        MaterialTheme.getColorScheme(composer, themeFlags).onSurfaceVariant,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        labelSmall,
                        composer,
                        0,
                        0,
                        65530
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            else -> {
                // The other kind shows formatMessageTime of the same createdAt. It uses the same
                // skip rule and style, so only the text source differs from kind 0.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            1903510965, changed, -1,
                            "com.garvira.zone.app.presentation.conversation.MessageSearchGroupItem.<anonymous>.<anonymous>.<anonymous> (ConversationListScreen.kt:1411)"
                        )
                    }
                    val time = formatMessageTime(message.createdAt)
                    val themeFlags = MaterialTheme.`$stable`
                    val labelSmall = MaterialTheme.getTypography(composer, themeFlags).labelSmall
                    Text(
                        time,
                        null,
                        MaterialTheme.getColorScheme(composer, themeFlags).onSurfaceVariant,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        labelSmall,
                        composer,
                        0,
                        0,
                        65530
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
        }
    }
}
