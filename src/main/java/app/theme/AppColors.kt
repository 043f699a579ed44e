/*
 * Defines the app's brand colour set, a set with every colour unspecified, and a static
 * composition local of brand colours whose default is BrandColorsDefault.
 */
package app.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

object AppColors {
    val brandColors = AppBrandColors(Color(4281906430L), Color(4293457663L), Color(4290307071L))

    val unspecifiedColors = AppBrandColors(Color.Unspecified, Color.Unspecified, Color.Unspecified)

    val localBrandColors: ProvidableCompositionLocal<AppBrandColors> = staticCompositionLocalOf(BrandColorsDefault)
}
