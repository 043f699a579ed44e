package app.moments.friends

import android.view.View
import android.view.Window

class WindowAppearanceApplier(
    private val window: Window?,
    private val statusBarColor: Long,
    private val navBarColor: Long,
    private val view: View,
    private val lightIcons: Boolean,
) : () -> Unit {

    /**
     * window may be null and is passed to applyWindowBarColors unchanged.
     */
    override fun invoke() {
        applyWindowBarColors(window, statusBarColor, navBarColor, view, lightIcons)
    }
}
