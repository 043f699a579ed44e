/*
 * Decoration box for a text field that overlays a hint while the field's text is empty.
 */
package app.auth.brand

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

/** decorationBox：内容为空时显示 placeholder */
class PlainInputFieldDecorator(
    val text: String,
    val hint: String,
) : @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(innerTextField: @Composable () -> Unit) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.CenterStart,
        ) {
            // The inner field is drawn first and the hint after it in the same CenterStart box, so
            // the hint lies over the field's start.
            innerTextField()
            // With text "" the hint shows, and any typed character such as "1" hides it.
            if (text.isEmpty()) {
                Text(
                    text = hint,
                    color = placeholderColor,
                    fontSize = 16.sp,
                )
            }
        }
    }


}
