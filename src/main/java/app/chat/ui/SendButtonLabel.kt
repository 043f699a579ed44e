/*
 * Holds one shared row-scoped composable that draws a single-line, medium-weight label in the
 * theme's labelLarge style, for use as button content.
 */
package app.chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

object SendButtonLabel {
    val instance: @Composable RowScope.() -> Unit = {
        Text(
            "\u53d1\u9001",
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}
