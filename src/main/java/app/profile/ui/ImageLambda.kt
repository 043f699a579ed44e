/*
 * Holds every argument RealNameAuthHeader needs, so the header can be handed around as a value and
 * drawn later by invoking it from composable code.
 */
package app.profile.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp

internal class ImageLambda(
    private val painter: Painter,
    private val color: Color,
    private val imageSize: Dp,
    private val titleVerticalOffsetPercent: Float,
    private val modifier: Modifier,
) {
    /**
     * Passes the stored arguments through unchanged and in the same order.
     */
    @Composable
    operator fun invoke() = RealNameAuthHeader(painter, color, imageSize, titleVerticalOffsetPercent, modifier)
}
