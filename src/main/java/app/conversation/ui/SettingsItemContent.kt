/*
 * Draws either a Text or an Icon depending on kind, with colour from the constructor. Content is
 * cast without a check, so kind 0 needs a String and any other kind needs an ImageVector, or a
 * ClassCastException is thrown.
 */
package app.conversation.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

private class SettingsItemContent(
        private val kind: Int,
        private val content: Any?,
        private val color: Color
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 ->
                    Text(
                            content as String,
                            color = color
                    )
            else -> {
                val icon: androidx.compose.ui.graphics.vector.ImageVector =
                        content as ImageVector
                val cs = androidx.compose.material3.MaterialTheme.colorScheme
                // Icons keep the error colour only when the given colour equals the theme's error
                // colour exactly; any other colour gives onSurfaceVariant.
                val tint =
                        if (color == cs.error) cs.error
                        else cs.onSurfaceVariant
                androidx.compose.material3.Icon(
                        imageVector = icon,
                        contentDescription = null,
                        tint = tint
                )
            }
        }
    }
}
