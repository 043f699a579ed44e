package app.main.ui

import androidx.compose.ui.unit.Dp

/**
 * Icon size is drawn inside the fixed 22 by 22.5dp row slot.
 */
class SecurityTipInfo(
    val iconRes: Int,
    val iconWidth: Dp,
    val iconHeight: Dp,
    val text: String,
)
