/*
 * Draws a row that fills its parent and centres its contents both ways: a composable supplied by
 * the caller, an 8 dp gap, then the label text at 16 sp.
 */
package app.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ActionEntryRowContent(
    private val content: @Composable (Color) -> Unit,
    private val color: Color,
    private val text: String,
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically
        ) {
            // The content lambda gets the same colour as the label, so whatever it draws can match
            // the text.
            content(color)
            Spacer(Modifier.width(8.dp))
            Text(
                text = text, color = color, fontSize = 16.sp
            )
        }
    }
}
