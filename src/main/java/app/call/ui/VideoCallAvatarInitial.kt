/*
 * Shows the caller's first character in bold white display-size text, centered in a Box.
 */
package app.call.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

@Composable
private fun VideoCallAvatarInitial(
    callState: CallUiState
) {
    Box(contentAlignment = Alignment.Center) {
        // take(1) gives an empty string for an empty name, and ifBlank turns that into "?". A name
        // starting with whitespace, such as " Bob", also shows "?".
        Text(
            text = callState.callerName.take(1).ifBlank { "?" },
            color = Color.White,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.displayMedium
        )
    }
}
