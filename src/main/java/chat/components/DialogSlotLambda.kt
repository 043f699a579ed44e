/*
 * Slot content chosen by kind: kind 0 shows a button label, and any other kind shows a meeting
 * placeholder, with the wording set by multiSelect.
 */
package chat.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.moments.MeetingEmptyLabel

class DialogSlotLambda(
    val multiSelect: Boolean,
    val kind: Int,
) {
    @Composable
    operator fun invoke(scope: Any?) {
        when (kind) {
            0 -> Text(if (multiSelect) "确定" else "多选")
            else -> MeetingEmptyLabel(if (multiSelect) "会议加载中..." else "暂无会议")
        }
    }
}
