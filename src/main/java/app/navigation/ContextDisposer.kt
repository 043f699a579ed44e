package app.navigation

import android.content.Context
import android.os.Build
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.core.view.WindowCompat
import app.auth.brand.SoftInputModeEffect
import app.guard.UiUtils

/**
 * Disposable effect bound to a context's activity window. Kind 1 (every caller) is
 * SoftInputModeEffect's mode 0: while composed the soft keyboard resizes nothing, and on dispose
 * the window's soft-input mode, bar colours, light bars and navigation contrast come back as they
 * were when the effect started.
 */
class ContextDisposer(private val context: Context, private val kind: Int) :
    (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Without an activity window there is nothing to change or restore.
        val window = UiUtils.findAffectionDiary(context)?.window ?: return with(scope) { onDispose {} }
        val view = window.decorView
        return SoftInputModeEffect(
            window.statusBarColor,
            window.navigationBarColor,
            0,
            view,
            window,
            if (Build.VERSION.SDK_INT >= 29) window.isNavigationBarContrastEnforced else null,
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars
        )(scope)
    }
}
