/*
 * Decorates a comment text field with a full-width Box. While value is blank, the Box first draws
 * the placeholder in the muted color at 16sp with a 22sp line height. It then draws the inner
 * field on top.
 */
package app.moments.friends

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

internal class MomentCommentTextFieldLambda(
    private val value: String,
    private val placeholder: String,
) {

    @Composable
    operator fun invoke(innerTextField: @Composable () -> Unit) {
        Box(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // isBlank also holds for text made only of spaces, so the placeholder stays visible
            // until a non-space character is typed.
            if (value.isBlank()) {
                Text(
                    text = placeholder,
                    color = mutedTextColor,
                    fontSize = 16.sp,
                    lineHeight = 22.sp,
                )
            }
            innerTextField()
        }
    }
}
