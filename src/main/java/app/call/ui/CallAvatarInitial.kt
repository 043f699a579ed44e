/*
 * Shows the caller's first character, large, bold and white, centred in a box, as the avatar for a
 * call.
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
internal fun CallAvatarInitial(state: CallUiState) {
    // An empty name gives "" from take(1), and a name with a leading space gives " "; both are
    // blank, so both show "?", while "Ann" shows "A".
    val initial = state.callerName.take(1).ifBlank { "?" }
    Box(contentAlignment = Alignment.Center) {
        Text(
            text = initial,
            style = MaterialTheme.typography.displayMedium,
            color = Color.White,
            fontWeight = FontWeight.Bold
        )
    }
}
