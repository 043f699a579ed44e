/*
 * Draws the rounded, padded background behind a Compose text field and overlays a placeholder hint
 * while the current input is empty. An instance is built with the current text and invoked as the
 * field's decoration box, wrapping the innerTextField lambda that the text field supplies.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Decoration box for the message input field
 * - Shows a hint while [text] is empty
 */
class InputHintContent(
    private val text: String
) {
    @Composable
    operator fun invoke(innerTextField: @Composable () -> Unit) {
        // defaultMinSize keeps the box at least 40dp tall even for a short single line, and
        // CenterStart places both the hint and the field at the vertical centre of the left edge.
        Box(
            modifier = Modifier
                .background(
                    MaterialTheme.colorScheme.surfaceContainerHigh,
                    RoundedCornerShape(20.dp)
                )
                .defaultMinSize(minHeight = 40.dp)
                .padding(horizontal = 14.dp, vertical = 8.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // The hint is emitted before innerTextField in the same Box, so the field's text and
            // cursor draw on top of it.
            if (text.isEmpty()) {
                Text(
                    "输入消息...",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // A decoration box has to call innerTextField, or the editable field is neither shown
            // nor able to take input.
            innerTextField()
        }
    }
}
