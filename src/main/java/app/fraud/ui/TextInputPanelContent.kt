/*
 * Decorates a text field with a full-size box that aligns content at the start edge. Single-line
 * fields are centred vertically and others sit at the top, and the box draws a placeholder before
 * the inner field.
 */
package app.fraud.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

class TextInputPanelContent(private val value: String, private val placeholder: String, private val singleLine: Boolean) {
    @Composable
    operator fun invoke(innerTextField: @Composable () -> Unit) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = if (singleLine) Alignment.CenterStart else Alignment.TopStart) {
            // Only an empty value shows the placeholder, so one typed character hides it. It is
            // drawn first, so the inner field lies above it.
            if (value.isEmpty()) Text(placeholder, color = Color(0xFF666666), fontSize = 17.sp)
            innerTextField()
        }
    }
}
