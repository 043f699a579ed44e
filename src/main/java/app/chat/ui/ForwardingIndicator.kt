/*
 * Draws a padded, vertically centred row with an indeterminate spinner followed by a fixed status
 * label; it takes no parameters and holds no state.
 */
package app.chat.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun ForwardingIndicator() {
    Row(
        modifier = Modifier
            .padding(horizontal = 24.dp, vertical = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(28.dp),
            strokeWidth = 3.dp
        )
        // The 16 dp gap separates the 28 dp spinner from the label.
        Spacer(modifier = Modifier.width(16.dp))
        // The text style and colour come from the current MaterialTheme, so the label follows
        // theme changes.
        Text(
            text = "转发中...",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface
        )
    }
}
