package app.main.ui

import androidx.annotation.DrawableRes
import androidx.compose.ui.unit.Dp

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
