/*
 * Supplies the inside of a verification-code button as a RowScope composable. It picks one of
 * three displays from loading and countdownSeconds.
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
 * 验证码按钮内部的显示内容：
 * - loading=true：显示 16dp 加载指示器
 * - countdown>0：显示 "XXS"（剩余秒数）
 * - 否则显示 "获取验证码"
 */
class VerifyCodeButtonContent(
    val countdownSeconds: Int,
    val loading: Boolean,
    val color: Color,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Loading takes priority, so the countdown is ignored while it is true. For example, 5
        // seconds left with loading true still shows only the spinner.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = color,
                strokeWidth = 2.dp,
            )
        } else {
            val text =
                if (countdownSeconds > 0) {
                    "${countdownSeconds}S"
                } else {
                    "获取验证码"
                }
            // Only the indicator uses the color field; the text is always drawn in highlightColor.
            Text(
                text = text,
                color = highlightColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
