/*
 * Draws the single centered row shown while recording. The row is either an error-colored cancel
 * warning with a delete icon, or a pulsing red dot with the elapsed time and a hint. willCancel
 * picks which branch appears, and durationSeconds is read only in the recording branch.
 */
package app.chat.ui

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
private fun RecordingOverlayContent(
    willCancel: Boolean,
    durationSeconds: Int
) {
    // fillMaxWidth plus Arrangement.Center keeps whichever branch is shown centered horizontally.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The cancel branch drops the timer and pulse from composition. Switching back creates a
        // fresh transition, so the pulse restarts from 0.8.
        if (willCancel) {
            // The icon is decorative; the text next to it carries the meaning.
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.error
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = "松开取消",
                color = MaterialTheme.colorScheme.error,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyMedium
            )
        } else {
            // Remembered inside this branch, so it exists only while the overlay is not in the
            // cancel state.
            val infiniteTransition = rememberInfiniteTransition(label = "recPulse")
            // Scale runs from 0.8 to 1.2 over 600 ms and then reverses, so one full pulse out and
            // back takes 1200 ms.
            val scale by infiniteTransition.animateFloat(
                initialValue = 0.8f,
                targetValue = 1.2f,
                animationSpec = infiniteRepeatable(
                    animation = tween(600),
                    repeatMode = RepeatMode.Reverse
                ),
                label = "recPulseScale"
            )
            // Scaling happens at draw time, so the 10.dp dot appears between 8 and 12 dp without
            // changing its layout size or shifting its neighbours.
            Box(
                modifier = Modifier
                    .size(10.dp)
                    .scale(scale)
                    .background(Color.Red, CircleShape)
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Integer division and remainder split the seconds. For example, 125 gives mins 2 and
            // secs 5, shown as 2:05.
            val mins = durationSeconds / 60
            val secs = durationSeconds % 60
            // %02d pads seconds to two digits. Minutes are not capped, so 3600 shows as 60:00.
            Text(
                text = "%d:%02d".format(mins, secs),
                color = Color.Red,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyMedium
            )
            // This wider gap separates the timer group from the hint.
            Spacer(modifier = Modifier.width(12.dp))
            // The hint uses the muted onSurfaceVariant color and a smaller style, unlike the red
            // timer.
            Text(
                text = "上滑取消",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
