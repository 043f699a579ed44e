/*
 * Makes the status bar transparent and gives the navigation bar the given color. Both bars' light
 * appearance is set from lightIcons, and navigation contrast enforcement is turned off where the
 * platform has it.
 */
package app.auth.brand

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat

class TransparentSystemBars(
    val window: Window,
    val navigationBarColor: Int,
    val view: View,
    val lightIcons: Boolean
) : () -> Unit {
    override operator fun invoke() {
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = navigationBarColor
        val helper = WindowCompat.getInsetsController(window, view)
        helper.isAppearanceLightStatusBars = lightIcons
        helper.isAppearanceLightNavigationBars = lightIcons
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // This is disabled so the system adds no contrast scrim over the chosen navigation
            // color, and the property exists from API 29 only.
            window.isNavigationBarContrastEnforced = false
        }
    }
}
