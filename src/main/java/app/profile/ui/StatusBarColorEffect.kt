/*
 * Disposable effect that gives the hosting activity's window a transparent status bar, a white
 * navigation bar and dark system-bar icons, then returns an effect result built from the previous
 * colours.
 */
package app.profile.ui

import android.app.Activity
import android.view.View
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import app.call.ui.WindowStyleEffect
import app.navigation.FriendRequestDisposer

internal class StatusBarColorEffect(private val view: View) :
    (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // If the view's context is not an Activity, nothing changes and a FriendRequestDisposer is
        // returned.
        val window = (view.context as? Activity)?.window
            ?: return FriendRequestDisposer(3)
        // The colours are read before they are overwritten, so WindowStyleEffect receives the
        // original values.
        val oldStatusBarColor = window.statusBarColor
        val oldNavBarColor = window.navigationBarColor
        window.statusBarColor = Color.Transparent.toArgb()
        window.navigationBarColor = NavigationBarBackground.toArgb()
        val helper =
            WindowCompat.getInsetsController(window, view)
        helper.isAppearanceLightStatusBars = true
        helper.isAppearanceLightNavigationBars = true
        return WindowStyleEffect(window, oldStatusBarColor, oldNavBarColor, view, 1)
    }
}

/** Navigation bar colour while a profile page with a transparent status bar is shown. */
internal val NavigationBarBackground = Color.White
