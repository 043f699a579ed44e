/*
 * Holds a single shared composable lambda for a row that draws the fixed cancel label text.
 */
package friends.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

private object CancelButtonContent {
    val instance: @Composable RowScope.() -> Unit = {
        Text(text = "取消", fontSize = 17.sp, fontWeight = FontWeight.Normal, lineHeight = 22.sp)
    }
}
