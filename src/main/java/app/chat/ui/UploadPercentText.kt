/*
 * Shows an upload percentage as small, padded white label text.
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
internal fun UploadPercentText(percent: Int) {
    // The value is printed as given, so 150 shows as 150% and -1 as -1%; nothing is clamped here.
    Text(
        text = "${percent}%",
        style = MaterialTheme.typography.labelSmall,
        color = Color.White,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp)
    )
}
