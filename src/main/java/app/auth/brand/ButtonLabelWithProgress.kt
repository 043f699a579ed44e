/*
 * Draws the content of a button row from an auth UI state. While the state reports loading, it
 * shows a small white 20dp spinner. Otherwise it shows a fixed label at 18sp in medium weight.
 */
package app.auth.brand

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.auth.AuthUiState

class ButtonLabelWithProgress(
    val buttonState: AuthUiState
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // isLoading is read on every call, so the spinner and the label swap as soon as the caller
        // passes a state whose flag differs.
        if (buttonState.isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            Text(
                text = "修改密码",
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}
