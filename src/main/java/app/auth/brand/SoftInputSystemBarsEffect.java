/*
 * Puts window system-bar and keyboard settings back when a Compose DisposableEffect is disposed.
 * The constructor captures the values to restore. dispose reapplies the status and navigation bar
 * colors, one light-bar flag for both bars, navigation-bar contrast and, last, the soft-input
 * mode.
 */
package app.auth.brand;

import android.os.Build;
import android.view.View;

import androidx.compose.runtime.DisposableEffectResult;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public final class SoftInputSystemBarsEffect implements DisposableEffectResult {
    /**
     * One flag applied to both the status and the navigation bar in dispose.
     */
    public final boolean isLightAppliedBefore;
    /**
     * Null leaves navigation-bar contrast untouched.
     */
    public final Boolean navContrastEnforced;
    public final int navBarColor;
    public final int statusBarColor;
    /**
     * Written back with setSoftInputMode as the last step of dispose.
     */
    public final int transientSoftInputMode;
    public final android.view.Window window;
    public final View view;

    public SoftInputSystemBarsEffect(int statusBarColor, int navBarColor, int transientSoftInputMode, View view, android.view.Window window, Boolean navContrastEnforced, boolean isLightAppliedBefore) {
        this.statusBarColor = statusBarColor;
        this.navBarColor = navBarColor;
        this.transientSoftInputMode = transientSoftInputMode;
        this.window = window;
        this.view = view;
        this.navContrastEnforced = navContrastEnforced;
        this.isLightAppliedBefore = isLightAppliedBefore;
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
        this.window.setStatusBarColor(this.statusBarColor);
        int navBarColor = this.navBarColor;
        android.view.Window window = this.window;
        window.setNavigationBarColor(navBarColor);
        boolean isLightAppliedBefore = this.isLightAppliedBefore;
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, this.view);
        // Both bars get the light flag back, as in variant 0 of SystemBarsEffect.
        controller.setAppearanceLightStatusBars(isLightAppliedBefore);
        controller.setAppearanceLightNavigationBars(isLightAppliedBefore);
        Boolean navContrastEnforced = this.navContrastEnforced;
        // setNavigationBarContrastEnforced exists from API 29; on older devices, or when the value
        // is null, contrast stays as it is.
        if (navContrastEnforced != null && Build.VERSION.SDK_INT >= 29) {
            window.setNavigationBarContrastEnforced(navContrastEnforced.booleanValue());
        }
        window.setSoftInputMode(this.transientSoftInputMode);
    }
}
