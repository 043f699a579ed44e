/*
 * Holds a fixed notice string and, when invoked in composition, draws it as small body text with
 * 16dp side padding and 8dp top and bottom padding.
 */
package app.chat.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * 群禁言提示文本：占满宽度，单行显示，超出部分省略。
 */
internal class GroupMuteNoticeLambda(
    private val text: String
) {
    @Composable
    operator fun invoke() {
        // Width is filled before padding is added, so the padding sits inside the full row width.
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            style = MaterialTheme.typography.bodySmall,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
