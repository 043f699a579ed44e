package app.call.ui

import android.view.View
import android.view.Window
import androidx.compose.runtime.DisposableEffectResult

/**
 * Dispose step of a screen that recoloured the system bars: puts back the status and navigation
 * bar colours the window had before. [view] and [kind] are the ones the effect was started with.
 */
class WindowStyleEffect(
    private val window: Window,
    private val statusBarColor: Int,
    private val navigationBarColor: Int,
    private val view: View,
    private val kind: Int,
) : DisposableEffectResult {
    override fun dispose() {
        window.statusBarColor = statusBarColor
        window.navigationBarColor = navigationBarColor
    }
}
