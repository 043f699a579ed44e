/*
 * Undoes a Compose DisposableEffect that changed the navigation bar: the constructor takes a
 * color, a light-icons flag and an optional contrast setting, and dispose() writes them back to
 * the window.
 */
package app.systembar;

import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.compose.runtime.DisposableEffectResult;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Restores the navigation bar color and appearance when the effect is disposed
 */
public final class NavBarColorEffect implements DisposableEffectResult {
    public NavBarColorEffect(int navigationBarColor, View view, Window window, Boolean navigationBarContrastEnforced, boolean lightNavBars) {
        super();
        this.window = window;
        this.navigationBarColor = navigationBarColor;
        this.view = view;
        this.contrastEnforced = navigationBarContrastEnforced;
        this.lightNavBars = lightNavBars;
    }

    public final Window window;
    public final int navigationBarColor;
    public final View view;
    public final Boolean contrastEnforced;
    public final boolean lightNavBars;

    @Override
    public void dispose() {
        // Color and icon appearance are always restored, but contrast enforcement is set only on
        // API 29 and above, where Window.setNavigationBarContrastEnforced exists, and only when a
        // value was given; null leaves the current setting in place.
        window.setNavigationBarColor(navigationBarColor);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, view);
        controller.setAppearanceLightNavigationBars(lightNavBars);
        if (Build.VERSION.SDK_INT >= 29) {
            if (contrastEnforced != null) {
                window.setNavigationBarContrastEnforced(contrastEnforced);
            }
        }
    }
}
