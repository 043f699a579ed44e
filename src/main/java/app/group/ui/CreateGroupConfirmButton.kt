/*
 * Draws the content of a confirm button: a small white spinner while loading, otherwise a white
 * medium-weight label. The loading flag is fixed at construction, so showing a different state
 * needs a new instance.
 */
package app.group.ui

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

internal class CreateGroupConfirmButton(
    private val loading: Boolean
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        if (loading) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
        } else {
            Text(text = "确定", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Medium, lineHeight = 24.sp)
        }
    }
}
