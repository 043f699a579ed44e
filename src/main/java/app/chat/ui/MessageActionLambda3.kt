/*
 * When invoked in composition, draws one history row for the message and hands that row the click
 * callback unchanged.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import com.garvira.zone.app.domain.model.Message

// 按 kind 重组聊天记录行、文件记录行或链接记录行
internal class MessageActionLambda3(
    private val message: Message,
    private val onClick: () -> Unit,
    private val kind: Int
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> ChatMessageHistoryRow(
                message = message,
                onClick = onClick
            )
            // Any kind other than 0 or 1, negatives included, falls through to the link row, so no
            // kind value goes unhandled.
            1 -> FileHistoryRow(
                message = message,
                onClick = onClick
            )
            else -> LinkHistoryRow(
                message = message,
                onClick = onClick
            )
        }
    }
}
