package app.main.ui

import androidx.annotation.DrawableRes
import androidx.compose.ui.unit.Dp

/**
 * Icon size is drawn inside the fixed 22 by 22.5dp row slot.
 */
internal data class SecurityTipInfo(
    @DrawableRes val iconRes: Int,
    val iconWidth: Dp,
    val iconHeight: Dp,
    val text: String
) {
    /**
     * Prints the name GedadaSecurityTip, not the class name.
     */
    override fun toString(): String =
        "GedadaSecurityTip(iconRes=$iconRes, iconWidth=$iconWidth, iconHeight=$iconHeight, text=$text)"
}
