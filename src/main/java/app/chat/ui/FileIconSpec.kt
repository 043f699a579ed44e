/*
 * Pairs a vector icon with an optional fixed color, a brand-color flag and a drawable resource id.
 */
package app.chat.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class FileIconSpec(
    val icon: ImageVector,
    val fixedColor: Color? = null,
    val useBrandColor: Boolean = false,
    val drawableRes: Int? = null
)
