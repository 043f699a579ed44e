/*
 * Decoration content for a text field: given the field's inner text composable, it draws that
 * composable inside a grey, rounded, padded box. It shows the label as a hint while placeholder is
 * empty and overlays an optional trailing icon at the end of the box.
 */
package app.auth.brand

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class UnderlineTextFieldContent(
    private val placeholder: String,
    private val label: String,
    private val trailingIcon: (@Composable () -> Unit)?,
) : @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(innerTextField: @Composable () -> Unit) {
        Column(modifier = Modifier.fillMaxSize()) {
            // weight(1f) in the Column gives this row all the remaining height, and weight(1f) on
            // the Box below takes the row's full width.
            Row(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .background(color = Color(0xFFF1F3F5), shape = RoundedCornerShape(8.dp))
                        .padding(horizontal = 15.dp, vertical = 13.dp),
                ) {
                    // Whether the label shows depends only on placeholder, not on what has been
                    // typed; with an empty placeholder the label is drawn beneath the entered
                    // text.
                    if (placeholder.isEmpty()) {
                        Text(label, color = mutedColor, fontSize = 16.sp, lineHeight = 22.sp)
                    }
                    innerTextField()
                    // Drawn last, so the 40 dp icon box sits on top of the text at the centre-end
                    // of the box.
                    trailingIcon?.let { icon ->
                        Box(modifier = Modifier.size(40.dp).align(Alignment.CenterEnd), contentAlignment = Alignment.Center) { icon() }
                    }
                }
            }
        }
    }
}
