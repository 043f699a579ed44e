/*
 * Provides a single-line button label as a RowScope composable lambda. It is held in an object
 * val, so every use shares one lambda instance.
 */
package app.moments

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object CreationIntroButtonText {
    val content: @Composable RowScope.() -> Unit = {
        Text(
            text = "开始你的创作之旅",
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.sp,
            maxLines = 1,
        )
    }
}
