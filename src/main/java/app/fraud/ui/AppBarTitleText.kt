/*
 * Renders a title on one line in the given color with the shared titleTextStyle, and ends
 * overflowing text with an ellipsis.
 */
package app.fraud.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow

// Single-line title shown in the app top bar.
@Composable
fun AppBarTitleText(
    text: String,
    color: Color,
) {
    Text(
        text = text,
        color = color,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = titleTextStyle
    )
}
