/*
 * Applies a ColorScheme to the hosting Activity's window. It draws edge to edge, makes the status
 * bar transparent, paints the navigation bar with the scheme's surface color and picks the bar
 * icon contrast from darkTheme. PIMTheme runs it as a SideEffect.
 */
package app.theme

import android.app.Activity
import android.view.View
import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat

class SystemBarsUpdater(
    val view: View,
    val colorScheme: ColorScheme,
    val darkTheme: Boolean
) : () -> Unit {

    override fun invoke() {
        // Requires view.context to be the Activity itself, or the cast throws.
        val window = (view.context as Activity).window

        // With decor fitting turned off, content draws behind the bars, so app content shows
        // through the transparent status bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.Transparent.toArgb()
        window.navigationBarColor = colorScheme.surface.toArgb()

        val insetsHandler = WindowCompat.getInsetsController(window, view)
        // Light system bar content only in the light theme
        insetsHandler.isAppearanceLightStatusBars = !darkTheme
        // A true value asks for dark icons on a light bar, which fits the light surface.
        insetsHandler.isAppearanceLightNavigationBars = !darkTheme
    }
}
