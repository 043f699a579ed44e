/*
 * Runs one gesture from first down until every pointer lifts, writing the shared scale and offset
 * states that ZoomablePreviewImage reads in its graphics layer. Every offset passes through
 * ZoomableImageContent.clampOffset, and a release below 1.05 snaps back to scale 1 with no offset.
 */
package chat.components

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChanged

/**
 * 预览图双指 Pinch（缩放）与单指平移手势循环。
 *
 * 多指时对 pan/zoom 增量应用：zoom 包裹焦点、pan 直接加。
 */
internal suspend fun AwaitPointerEventScope.previewZoomGestures(
    zoomScale: MutableState<Float>,
    zoomOffset: MutableState<Offset>,
    imageViewportWidthPx: Float,
    imageViewportHeightPx: Float
) {
    // requireUnconsumed is false, so the loop starts even when another handler has already
    // consumed the down.
    awaitFirstDown(requireUnconsumed = false)
    do {
        val event = awaitPointerEvent()
        val pressedCount = event.changes.count { it.pressed }
        when {
            pressedCount > 1 -> {
                val zoomFactor = event.calculateZoom()
                val panChange = event.calculatePan()
                val centroid = event.calculateCentroid(useCurrent = true)
                val oldZ = zoomOf(zoomScale)
                // Scale stays within 1 to 5. For example, oldZ 4 with factor 1.5 clamps to 5, so
                // scaleRatio is 1.25 rather than 1.5.
                val nextZoom = (oldZ * zoomFactor).coerceIn(1f, 5f)
                val scaleRatio = nextZoom / oldZ
                val center = Offset(imageViewportWidthPx / 2f, imageViewportHeightPx / 2f)
                val oldOff = zoomOffset.value
                val cFromCenter = centroid - center
                // With zero old offset, a centroid 100 px right of center and scaleRatio 2, this
                // gives (0 + 100) * 2 - 100 = 100 px, plus panChange.
                val nextOff = (oldOff + cFromCenter) * scaleRatio - cFromCenter + panChange
                zoomScale.value = nextZoom
                zoomOffset.value = ZoomableImageContent.clampOffset(
                    imageViewportWidthPx,
                    imageViewportHeightPx,
                    nextZoom,
                    nextOff
                )
                event.changes.forEach { if (it.positionChanged()) it.consume() }
            }
            // A single pointer at scale 1 matches neither branch, so its moves are left unconsumed
            // for the pager to swipe.
            zoomOf(zoomScale) > 1f -> {
                val panDelta = event.calculatePan()
                if (panDelta != Offset.Zero) {
                    val cur = zoomOffset.value
                    zoomOffset.value = ZoomableImageContent.clampOffset(
                        imageViewportWidthPx,
                        imageViewportHeightPx,
                        zoomScale.value,
                        cur + panDelta
                    )
                    event.changes.forEach { if (it.positionChanged()) it.consume() }
                }
            }
        }
    } while (event.changes.any { it.pressed })
    // A release at 1.04 resets scale and offset, while 1.06 keeps both as they are.
    if (zoomOf(zoomScale) < 1.05f) {
        zoomScale.value = 1f
        zoomOffset.value = Offset.Zero
    }
}
