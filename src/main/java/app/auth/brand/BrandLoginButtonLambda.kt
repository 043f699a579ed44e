/*
 * Draws the content of a login button: a small white spinner while loading is true, otherwise the
 * bold white label text.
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

/** 品牌按钮文字（进入企业） */
class BrandLoginButtonLambda(
    val loading: Boolean,
) {
    @Composable
    fun invoke(scope: RowScope) {
        // The spinner replaces the label rather than sitting beside it, so the button shows
        // exactly one of the two at a time.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                text = "进入企业",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }


}
