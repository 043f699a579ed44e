/*
 * Defers the bar colour update by one frame and then hands all arguments to applyWindowBarColors.
 */
package app.moments.friends

import android.view.Window
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.graphics.Color

/**
 * 等待下一帧后更新系统栏颜色。
 */
internal suspend fun updateStatusBarColor(
    window: Window,
    fromColor: Color,
    toOrTransparent: Color,
    view: android.view.View,
    isDark: Boolean
) {
    // The block is empty; the call only suspends until the next frame.
    withFrameNanos { }
    applyWindowBarColors(window, fromColor, toOrTransparent, view, isDark)
}
