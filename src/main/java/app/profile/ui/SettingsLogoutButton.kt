/*
 * Draws a full-width, 64dp logout row driven by the settings UI state. Tapping it sets the shared
 * showLogoutDialog flag to true, and nothing here sets that flag back to false.
 */
package app.profile.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun SettingsLogoutButton(
    uiState: State<SettingsUiState>,
    showLogoutDialog: MutableState<Boolean>
) {
    // Clicks are disabled while isLoggingOut is true, so repeated taps during a logout cannot
    // raise the dialog flag again.
    Box(
        modifier = Modifier.Companion
            .fillMaxWidth()
            .height(64.dp)
            .clickable(enabled = !uiState.value.isLoggingOut) { showLogoutDialog.value = true },
        contentAlignment = Alignment.Companion.Center
    ) {
        // The small spinner replaces the label for the whole logout, while the row keeps its fixed
        // 64dp height.
        if (uiState.value.isLoggingOut) {
            CircularProgressIndicator(modifier = Modifier.Companion.size(20.dp), strokeWidth = 2.dp)
        } else {
            Text(
                "退出当前登录",
                fontSize = MaterialSymbolFallbackPainter2.titleFontSize,
                fontWeight = FontWeight.Companion.Normal,
                color = MaterialSymbolFallbackPainter2.cardColor
            )
        }
    }
}
