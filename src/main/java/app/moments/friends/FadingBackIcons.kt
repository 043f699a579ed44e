/*
 * Stacks two back-arrow icons whose alphas always sum to one, crossfading from white at fraction 0
 * to near-black at 1; at fraction 0.25 the white icon has alpha 0.75 and the dark one 0.25.
 */
package app.moments.friends

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun FadingBackIcons(fraction: Float) {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "\u8fd4\u56de",
        tint = Color.White.copy(alpha = 1f - fraction)
    )
    // Only the first icon carries a content description, so accessibility reads out a single back
    // control.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = null,
        tint = Color(0xFF111111).copy(alpha = fraction)
    )
}
