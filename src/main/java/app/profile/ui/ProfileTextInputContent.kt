/*
 * Decorates a text field. While the value is empty it shows a placeholder, and it always draws the
 * field's inner text composable. When centered is true, content sits vertically centred at the
 * start edge; otherwise it sits at the top start.
 */
package app.profile.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

class ProfileTextInputContent(
    private val value: String,
    private val placeholder: String,
    private val centered: Boolean,
) {
    @Composable
    operator fun invoke(innerTextField: @Composable () -> Unit) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = if (centered) Alignment.CenterStart else Alignment.TopStart
        ) {
            if (value.isEmpty()) {
                Text(
                    text = placeholder,
                    color = Color(if (centered) 0xFF333333 else 0xFF666666),
                    fontSize = 17.sp
                )
            }
            // Because it is called after the placeholder, the editable text draws over it inside
            // the Box.
            innerTextField()
        }
    }
}
