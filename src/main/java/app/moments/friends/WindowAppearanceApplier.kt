/*
 * Captures the window, the bar colors, the view and the icon choice so that applyWindowBarColors
 * can run later as a plain () -> Unit; a null window is passed through unchanged.
 */
package app.moments.friends

import android.view.View
import android.view.Window
import androidx.compose.ui.graphics.Color

class WindowAppearanceApplier(
    private val window: Window?,
    private val statusBarColor: Color,
    private val navBarColor: Color,
    private val view: View,
    private val lightIcons: Boolean,
) : () -> Unit {

    override fun invoke() {
        applyWindowBarColors(window, statusBarColor, navBarColor, view, lightIcons)
    }
}
