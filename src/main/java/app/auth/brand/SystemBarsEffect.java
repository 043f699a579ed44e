/*
 * Puts window system-bar appearance back when a Compose DisposableEffect is disposed, with variant
 * choosing how much is restored. Both variants reset the status and navigation bar colors from the
 * captured values. They differ in which light-bar flags and which contrast setter they reapply.
 */
package app.auth.brand;

import android.os.Build;
import android.view.View;

import androidx.compose.runtime.DisposableEffectResult;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public final class SystemBarsEffect implements DisposableEffectResult {
    /**
     * Read only in dispose: 0 picks the navigation-side restore, any other value the status-side
     * one.
     */
    public final int variant;
    /**
     * Null leaves contrast untouched; otherwise it is applied only on API 29 or later.
     */
    public final Boolean contrastEnforced;
    /**
     * In variant 0 this single value is applied to both bars.
     */
    public final boolean isLightStatusBars;
    public final int navBarColor;
    public final int statusBarColor;
    public final android.view.Window window;
    public final View view;

    public SystemBarsEffect(int statusBarColor, int navBarColor, int variant, View view, android.view.Window window, Boolean contrastEnforced, boolean isLightStatusBars) {
        this.variant = variant;
        this.window = window;
        this.statusBarColor = statusBarColor;
        this.navBarColor = navBarColor;
        this.view = view;
        this.contrastEnforced = contrastEnforced;
        this.isLightStatusBars = isLightStatusBars;
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
        int variant = this.variant;
        int navBarColor = this.navBarColor;
        boolean isLightStatusBars = this.isLightStatusBars;
        android.view.Window window = this.window;
        // Both stay null unless a value was captured and the device runs API 29 or later, since
        // both contrast setters exist only from API 29.
        Boolean statusContrast = null;
        Boolean navContrast = null;
        // Variant 0 restores the light flag of both bars and navigation-bar contrast. Any
        // other variant restores only the status bar flag and status-bar contrast instead.
        switch (variant) {
            case 0:
                window.setStatusBarColor(this.statusBarColor);
                window.setNavigationBarColor(navBarColor);
                WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, this.view);
                controller.setAppearanceLightStatusBars(isLightStatusBars);
                controller.setAppearanceLightNavigationBars(isLightStatusBars);
                Boolean requestedNavContrast = this.contrastEnforced;
                if (requestedNavContrast != null && Build.VERSION.SDK_INT >= 29) {
                    navContrast = requestedNavContrast;
                }
                // Example: contrastEnforced true on API 28 leaves navContrast null, so only colors
                // and light flags change.
                if (navContrast != null) {
                    window.setNavigationBarContrastEnforced(navContrast.booleanValue());
                    return;
                }
                return;
            default:
                // Colors are restored exactly as in variant 0.
                window.setStatusBarColor(this.statusBarColor);
                window.setNavigationBarColor(navBarColor);
                WindowCompat.getInsetsController(window, this.view).setAppearanceLightStatusBars(isLightStatusBars);
                Boolean requestedStatusContrast = this.contrastEnforced;
                if (requestedStatusContrast != null && Build.VERSION.SDK_INT >= 29) {
                    statusContrast = requestedStatusContrast;
                }
                // Both paths return, so dispose ends here whether or not contrast was applied.
                if (statusContrast != null) {
                    window.setStatusBarContrastEnforced(statusContrast.booleanValue());
                    return;
                }
                return;
        }
    }
}
