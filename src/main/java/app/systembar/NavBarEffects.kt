/*
 * Paints the navigation bar white with light appearance while this composable is on screen. The
 * earlier bar color, light-appearance flag and, from Android Q, contrast enforcement are captured
 * once per window, then handed to NavBarColorEffect on disposal.
 */
package app.systembar

import android.app.Activity
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Sets a white navigation bar and hands the bar state captured before it to the
 * dispose handler when the composition leaves the screen.
 */
@Composable
fun ProfileSystemBarEffect(isDarkTheme: Boolean) {
    val view = LocalView.current
    // Skips preview rendering, where the context may not be an Activity and the cast below would
    // throw.
    if (view.isInEditMode) return

    val window = (view.context as Activity).window
    // remember keeps the pre-effect values across recompositions, so later passes don't capture
    // the white already applied.
    val previousBarColor = remember(window) { window.navigationBarColor }
    val previouslyActive = remember(window, view) {
        WindowCompat.getInsetsController(window, view).isAppearanceLightNavigationBars
    }
    val previousStrategy = remember(window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced
        } else {
            null
        }
    }

    SideEffect {
        window.navigationBarColor = Color.White.toArgb()
        val systemBarsController = WindowCompat.getInsetsController(window, view)
        systemBarsController.isAppearanceLightNavigationBars = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Dark theme disables enforcement; otherwise the captured value stays, e.g. a captured
            // false stays false.
            window.isNavigationBarContrastEnforced = if (isDarkTheme) false else (previousStrategy ?: true)
        }
    }

    // Keyed on window, so disposal also runs if the window changes.
    DisposableEffect(window) {
        NavBarColorEffect(
            previousBarColor,
            view,
            window,
            previousStrategy,
            previouslyActive
        )
    }
}

/**
 * Entry point for the main screen's system bar effects.
 */
@Composable
fun BrandMainScreenEffects(isDarkTheme: Boolean) {
    ProfileSystemBarEffect(isDarkTheme)
}
