/*
 * Decorates a text field inside a full-width Box. It draws a fixed hint text only when the given
 * string is empty, and then draws the field itself.
 */
package app.moments.friends

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

/** 输入框占位文字 — 仅在内容为空时显示 */
internal class PublishInputPlaceholder(private val placeholderText: String) :
    @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override operator fun invoke(innerTextField: @Composable () -> Unit) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // The check is on the constructor string, not on the field's current content.
            if (placeholderText.isEmpty()) {
                Text(
                    text = "这一刻的想法....",
                    color = colorBackground,
                    fontSize = 18.sp,
                    lineHeight = 26.sp,
                )
            }
            // The field is drawn after the hint, so it sits on top of the hint in the Box.
            innerTextField()
        }
    }
}
