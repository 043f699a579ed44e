/*
 * Defines the app's brand palettes: a concrete palette, one with every slot unspecified, and a
 * static composition local through which composables read brand colors.
 */
package app.theme;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

public abstract class AppColors {
    public static final ProvidableCompositionLocal localBrandColors;
    public static final AppBrandColors brandColors;
    public static final AppBrandColors unspecifiedColors = new AppBrandColors(Color.Companion.getUnspecified_0d7_KjU(), Color.Companion.getUnspecified_0d7_KjU(), Color.Companion.getUnspecified_0d7_KjU());

    static {
        long j = 4281906430L;
        // Color(long) reads each long as a packed ARGB value, and the values are given in
        // constructor order.
        brandColors = new AppBrandColors(ColorKt.Color(j), ColorKt.Color(4293457663L), ColorKt.Color(4290307071L));
        // With a static local, changing the provided value recomposes the whole subtree;
        // BrandColorsDefault supplies the value when no provider is present.
        localBrandColors = CompositionLocalKt.staticCompositionLocalOf(BrandColorsDefault.INSTANCE);
    }
}
