/*
 * Toggles the zoom of a width by height image on double tap. If zoomOf reports more than 1, scale
 * and offset reset. Otherwise scale becomes 2.5 and the offset is derived from the tapped point
 * and passed through ImageZoomState.clampOffset.
 */
package chat.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

// Double-tap handler of the image preview: resets the zoom, or zooms in 2.5x around the tapped point.
class ImageZoomLambda(
    width: Float,
    height: Float,
    scale: MutableState<Float>,
    offset: MutableState<Offset>
) : Function1<Offset, Unit> {
    val width: Float
    val height: Float
    val scale: MutableState<Float>
    val offset: MutableState<Offset>

    init {
        this.width = width
        this.height = height
        this.scale = scale
        this.offset = offset
    }

    override fun invoke(doubleTapOffset: Offset): Unit {
        val isZoomed = zoomOf(scale) > 1f
        if (isZoomed) {
            scale.value = 1f
            offset.value = Offset.Zero
        } else {
            val centerX = width / 2f
            val centerY = height / 2f
            val center = Offset(centerX, centerY)
            val zoom = 2.5f
            scale.value = zoom
            // With scaling about the centre, (center - tap) * 1.5 keeps the tapped point in place;
            // for example, a 1000x800 image tapped at (700,400) gives (-300,0) before clamping.
            val clamped = ImageZoomState.clampOffset(width, height, zoom, (center - doubleTapOffset) * (zoom - 1f))
            offset.value = clamped
        }
    }
}
