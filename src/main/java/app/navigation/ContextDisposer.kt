package app.navigation

import android.content.Context
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import app.guard.UiUtils

/**
 * Disposable effect bound to a context's activity window: while composed, the soft keyboard
 * resizes nothing (ADJUST_NOTHING, the state bits kept), so content at the bottom of the screen is
 * not lifted; the window's previous mode comes back on dispose. [kind] is 1 at every caller.
 */
class ContextDisposer(private val context: Context, private val kind: Int) :
    (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val window = UiUtils.findAffectionDiary(context)?.window
        // Without an activity window there is nothing to change or restore.
        val oldMode = window?.attributes?.softInputMode
        if (window != null && oldMode != null) {
            window.setSoftInputMode(
                (oldMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE) or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            )
        }
        return with(scope) { onDispose { if (window != null && oldMode != null) window.setSoftInputMode(oldMode) } }
    }
}
