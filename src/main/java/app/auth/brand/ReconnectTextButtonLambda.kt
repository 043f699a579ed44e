/*
 * Singleton that draws the reconnect label text at 14sp in the color returned by brandColor().
 */
package app.auth.brand

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/** 重连提示按钮 */
object ReconnectTextButtonLambda {
    @Composable
    fun invoke(scope: RowScope) {
        Text(
            text = "重新连接",
            color = brandColor(),
            fontSize = 14.sp,
        )
    }


}
