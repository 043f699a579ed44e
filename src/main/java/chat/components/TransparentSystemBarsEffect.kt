package chat.components

import android.view.View
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat

/**
 * Disposable effect for content shown in a dialog window.
 *
 * It makes the system bars transparent so the content can render edge-to-edge, and hands the
 * previous bar colors and status bar icon appearance to the returned result.
 */
fun transparentSystemBarsEffect(
    view: View,
): DisposableEffectScope.() -> DisposableEffectResult =
    {
        val window = (view.parent as? DialogWindowProvider)?.window
        if (window == null) {
            // Without a dialog window there is nothing to change or restore, so
            // FriendRequestDisposer(1) is returned as the result.
            onDispose { }
        } else {
            // Both colors and the icon appearance are read before anything is changed, so the
            // returned restorer gets the prior values.
            val originalStatus = window.statusBarColor
            val originalNav = window.navigationBarColor
            val controller =
                WindowCompat.getInsetsController(
                    window,
                    view
                )
            val originalIconsDark = controller.isAppearanceLightStatusBars

            // With WindowCompat.setDecorFitsSystemWindows(window, false) the content
            // will render behind the (now transparent) bars, giving an edge-to-edge effect.
            WindowCompat.setDecorFitsSystemWindows(
                window,
                false
            )
            window.statusBarColor = Color.Transparent.toArgb()
            // Only the status bar becomes transparent. The navigation bar is made opaque black.
            window.navigationBarColor = Color.Black.toArgb()
            // False requests light icons on both bars, which suits dark content behind them.
            controller.isAppearanceLightStatusBars =
                false
            controller.isAppearanceLightNavigationBars =
                false
            onDispose {
                window.statusBarColor = originalStatus
                window.navigationBarColor = originalNav
                controller.isAppearanceLightStatusBars = originalIconsDark
            }
        }
    }
