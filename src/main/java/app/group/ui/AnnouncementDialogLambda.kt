/*
 * Shows the group announcement in one of two ways. When editing, it is a text field of up to five
 * lines that writes straight into the shared text state; otherwise it is read-only text.
 */
package app.group.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import textutil.truncateWithLength

@Composable
internal fun AnnouncementDialogLambda(
    textState: MutableState<String>,
    editing: Boolean
) {
    if (editing) {
        OutlinedTextField(
            value = textState.value,
            onValueChange = remember { { value: String -> textState.value = value } },
            modifier = Modifier.fillMaxWidth(),
            label = AnnouncementLabelLambda,
            maxLines = 5
        )
    } else {
        val announcement = textState.value
        // An empty announcement shows fixed placeholder text; either string is passed through
        // truncateWithLength(63) and then trimmed.
        Text((if (announcement.isEmpty()) "暂无公告" else announcement).truncateWithLength(63).toString().trim())
    }
}
