/*
 * Decorates a text field by drawing a placeholder behind the editable text, with both aligned to
 * the end of a full-width box.
 */
package app.moments

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.material3.Text
import androidx.compose.ui.unit.sp
import kotlin.text.isBlank

class RightAlignedInputDecoration(
    private val value: String,
    private val placeholder: String,
) {

    @Composable
    operator fun invoke(
        innerTextField: @Composable (() -> Unit),
    ) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
            // isBlank is true for whitespace-only input, so a value like "   " still shows the
            // placeholder.
            if (value.isBlank()) {
                Text(text = placeholder, color = MomentsComponents.accentColor2, fontSize = 17.sp, lineHeight = 22.sp)
            }
            // The field is drawn after the placeholder, so within the Box it stacks on top of it.
            innerTextField()
        }
    }
}
