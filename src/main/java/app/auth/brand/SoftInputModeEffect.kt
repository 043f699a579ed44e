/*
 * Builds the body of a DisposableEffect that adjusts the window's soft-input and system-bar
 * handling, choosing by mode which result object to return. Mode 0 changes the soft-input mode at
 * once and hands the previous value to SoftInputSystemBarsEffect. Every other mode goes straight
 * to SystemBarsEffect.
 */
package app.auth.brand

import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

class SoftInputModeEffect(
    private val statusBarColor: Int,
    private val navigationBarColor: Int,
    private val mode: Int,
    private val view: View,
    private val window: Window,
    private val flag: Boolean?,
    private val flag2: Boolean
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return when (mode) {
            0 -> {
                // Captured before the change, so the returned result receives the original mode.
                // For example, STATE_HIDDEN (0x02) with ADJUST_RESIZE (0x10) masks to 0x02, and OR
                // with ADJUST_NOTHING (0x30) gives 0x32.
                val oldMode = window.attributes.softInputMode
                // 保留 state 位，adjust 改为 ADJUST_NOTHING
                window.setSoftInputMode(
                    (oldMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE) or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                )
                // This object is the DisposableEffectResult, so its dispose logic runs when the
                // effect leaves composition or its keys change.
                SoftInputSystemBarsEffect(statusBarColor, navigationBarColor, oldMode, view, window, flag, flag2)
            }
            // Modes 1 and others leave the window untouched for now. They differ only in the 0 or
            // 1 handed to SystemBarsEffect.
            1 -> SystemBarsEffect(statusBarColor, navigationBarColor, 0, view, window, flag, flag2)
            else -> SystemBarsEffect(statusBarColor, navigationBarColor, 1, view, window, flag, flag2)
        }
    }
}
