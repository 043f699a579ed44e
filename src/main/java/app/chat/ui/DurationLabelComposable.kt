/*
 * Formats a duration in whole seconds as a zero-padded minutes:seconds label in small white text.
 */
package app.chat.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun DurationLabelComposable(
    durationSeconds: Int,
) {
    // For example, 125 seconds becomes 02:05. Minutes are not capped at 59, so 3725 seconds shows
    // as 62:05.
    val minutes = durationSeconds / 60
    val seconds = durationSeconds % 60
    Text(
        text = "%02d:%02d".format(minutes, seconds),
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = Color.White,
        style = MaterialTheme.typography.labelSmall,
    )
}
