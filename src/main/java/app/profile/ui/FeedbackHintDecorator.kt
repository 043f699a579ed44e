/*
 * Acts as a text-field decoration box that lays a fixed placeholder hint over the input area
 * whenever the text given at construction is empty.
 */
package app.profile.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

internal class FeedbackHintDecorator(
    private val text: String
) {
    @Composable
    operator fun invoke(innerTextField: @Composable () -> Unit) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Once any character is present the hint is dropped. innerTextField is drawn after it,
            // so the editable text sits on top of the hint.
            if (text.isEmpty()) {
                Text(
                    text = "为了更好的帮您解决问题,请在提交问题时上传截图信息，方便我们更快速的帮助您解决问题。",
                    color = hintColor,
                    fontSize = 14.sp,
                    lineHeight = 20.sp
                )
            }
            innerTextField()
        }
    }
}
