/*
 * Draws the send button's fixed label text at 17sp with a 22sp line height and normal weight.
 */
package friends.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
private fun RowScope.SendButtonLabel() {
    Text(
        text = "发送",
        fontSize = 17.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 22.sp
    )
}
