/*
 * Applies system bar styling to a window. In dark theme, both bars turn transparent, light-bar
 * appearance is off and navigation contrast enforcement is off. Otherwise, both bars take
 * barColor, light appearance follows lightIcons, and contrast enforcement is on where supported.
 */
package app.auth.brand

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat

class SystemBarColorUpdater(
    val window: Window,
    val darkTheme: Boolean,
    val barColor: Int,
    val view: View,
    val lightIcons: Boolean
) : () -> Unit {
    override operator fun invoke() {
        val targetBarColor = if (darkTheme) Color.TRANSPARENT else barColor
        window.statusBarColor = targetBarColor
        window.navigationBarColor = if (darkTheme) Color.TRANSPARENT else barColor
        val helper = WindowCompat.getInsetsController(window, view)
        // Dark theme always wins here: darkTheme false with lightIcons true gives true, while
        // darkTheme true gives false whatever lightIcons is.
        helper.isAppearanceLightStatusBars = !darkTheme && lightIcons
        helper.isAppearanceLightNavigationBars = !darkTheme && lightIcons
        // isNavigationBarContrastEnforced exists only from Android Q (API 29), so older versions
        // skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = !darkTheme
        }
    }
}
