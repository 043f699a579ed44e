/*
 * Fills the change-password button with either a spinner or its label, chosen from the
 * isChangingPassword flag, so a tap while a change runs shows progress instead of text.
 */
package app.profile.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.ChangePasswordButtonContent(uiState: State<ChangePasswordUiState>) {
    // Reading uiState.value during composition subscribes this content to the state, so it swaps
    // as soon as the flag flips.
    if (uiState.value.isChangingPassword) {
        // The spinner is white, 20dp wide and has a 2dp stroke.
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
    } else {
        Text(
            text = "修改密码",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
