/*
 * Supplies the register button's row content, showing a progress spinner while loading and the
 * bold label otherwise.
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

/**
 * The loading flag is fixed at construction, so the content switches only when a new instance is
 * made.
 */
class RegisterButtonContent(
    val loading: Boolean,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        if (loading) {
            // A white 20 dp spinner with a 2 dp stroke stands in for the label.
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                text = "立即注册",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }

}
