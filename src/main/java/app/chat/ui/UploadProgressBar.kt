/*
 * Draws a single-row upload status strip: a progress bar, a percentage label and a close button
 * that calls onCancel. The percent value is fixed when the object is built, so showing a new value
 * requires a new instance.
 */
package app.chat.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * percent is read as a whole number out of 100; the bar and the label both use this same value.
 */
internal class UploadProgressBar(private val percent: Int, private val onCancel: () -> Unit) {
    @Composable operator fun invoke() {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            // Maps the integer to a fraction. Example: 45 becomes 0.45, so the bar fills 45
            // percent of the width left after the label and button.
            LinearProgressIndicator(progress = { percent / 100f }, modifier = Modifier.weight(1f).height(4.dp), color = MaterialTheme.colorScheme.primary, trackColor = MaterialTheme.colorScheme.surfaceVariant)
            Spacer(Modifier.width(8.dp))
            // Shows the raw integer as given, so 45 is displayed as "上传中 45%".
            Text("上传中 " + percent + "%", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelSmall)
            Spacer(modifier = Modifier.width(4.dp))
            // Shrinks the button to 24dp with a 16dp icon so the row stays compact next to the 4dp
            // bar.
            IconButton(onClick = onCancel, modifier = Modifier.size(24.dp)) {
                Icon(Icons.Default.Close, null, tint = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.size(16.dp))
            }
        }
    }
}
