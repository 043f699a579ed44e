/*
 * Three composable overloads share one name, and the receiver scope at the call site picks which
 * one runs. In a Column, kind selects which settings rows designSettingsRow draws. In a Row, a
 * TextButton uses BirthdayPicker's shared button content. In a lazy grid item, the work goes to
 * addImageTile with the caller's onClick.
 */
package app.conversation.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import app.profile.ui.BirthdayPicker
import app.profile.ui.addImageTile

// Overloads are told apart by their receiver scope.
@Composable
fun ColumnScope.SettingsBlockContent(kind: Int = 0, onClick: () -> Unit) {
    // kind 0 shows the group announcement row, and 1 shows the chat history row with an images,
    // videos and files subtitle. Any other value shows a plain history row plus a transmission
    // status row.
    when (kind) {
        0 -> designSettingsRow(
            title = "群公告",
            showChevron = true,
            onClick = onClick
        )

        1 -> designSettingsRow(
            title = "查看聊天记录",
            subtitle = "图片、视频、文件等",
            showChevron = true,
            onClick = onClick
        )

        else -> {
            designSettingsRow(
                title = "查看聊天记录",
                showChevron = true,
                onClick = onClick
            )
            // This row gets no onClick and no chevron, so in this branch only the history row is
            // given the click handler.
            designSettingsRow(
                title = "消息传输方式",
                subtitle = "已启动加密传输"
            )
        }
    }
}

@Composable
fun RowScope.SettingsBlockContent(onClick: () -> Unit) {
    TextButton(
        onClick = onClick,
        content = BirthdayPicker.textButtonContent
    )
}

@Composable
fun LazyGridItemScope.SettingsBlockContent(onClick: () -> Unit) {
    addImageTile(onClick)
}
