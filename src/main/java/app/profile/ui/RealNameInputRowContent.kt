/*
 * Decorates a text field that spans the full width, with content vertically centred at the start
 * edge. A placeholder is shown only while the value is empty.
 */
package app.profile.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

class RealNameInputRowContent(
    private val value: String,
    private val placeholder: String,
) {
    @Composable
    operator fun invoke(innerTextField: @Composable () -> Unit) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.CenterStart
        ) {
            if (value.isEmpty()) {
                // The placeholder is kept to one line and cut with an ellipsis, so a long hint
                // cannot make the row taller.
                Text(
                    text = placeholder,
                    color = androidx.compose.ui.graphics.Color(0xFFB7BBC1),
                    fontSize = 16.sp,
                    lineHeight = 22.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // The inner field is always drawn, even when empty, so it can still take input, and it
            // sits above the placeholder.
            innerTextField()
        }
    }
}
