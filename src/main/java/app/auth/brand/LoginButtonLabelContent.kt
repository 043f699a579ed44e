/*
 * Fills a button row with a 22 dp white progress spinner while isLoading is true, or with a bold
 * white 登录 label otherwise, so one content slot follows the loading flag.
 */
package app.auth.brand

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class LoginButtonLabelContent(val isLoading: Boolean) {
    @androidx.compose.runtime.Composable
    operator fun RowScope.invoke() {
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            Text("登录", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        }
    }
}
