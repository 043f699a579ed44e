/*
 * Shows one image fitted to its box and lets the user zoom and pan it. Scale and offset live in
 * MutableStates supplied by the caller. Two pointerInput handlers write them, one for double taps
 * and one for pinch and drag, and both are passed to SearchFieldCallbacks, which is given to the
 * image's graphicsLayer. clampOffset keeps the offset within the area the scaled image overflows.
 */
package chat.components

import android.content.Context
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import app.chat.ui.SearchFieldCallbacks
import coil.compose.AsyncImage
import coil.request.ImageRequest

class ZoomablePreviewImage(
    private val imageUrl: String,
    private val scale: MutableState<Float>,
    private val offset: MutableState<Offset>,
    private val context: Context
) {
    @Composable
    operator fun BoxWithConstraintsScope.invoke() {
        val widthPx = constraints.maxWidth.toFloat()
        val heightPx = constraints.maxHeight.toFloat()

        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(imageUrl, widthPx, heightPx) {
                    detectTapGestures(
                        onDoubleTap = { tapOffset ->
                            if (scale.value > 1f) {
                                scale.value = 1f
                                offset.value = Offset.Zero
                            } else {
                                val targetScale = 2.5f
                                // Moves the tapped point toward the centre. In a 1000x2000 box, a
                                // tap at (200, 500) gives (300*1.5, 500*1.5) = (450, 750). The
                                // clamp limits are ±750 and ±1500, so the offset stays (450, 750).
                                offset.value = clampOffset(widthPx, heightPx, targetScale, Offset((widthPx / 2f - tapOffset.x) * (targetScale - 1f), (heightPx / 2f - tapOffset.y) * (targetScale - 1f)))
                                scale.value = targetScale
                            }
                        }
                    )
                }
                .pointerInput(imageUrl, widthPx, heightPx) {
                    awaitEachGesture {
                        // requireUnconsumed = false lets this loop start even when another handler
                        // has already consumed the down.
                        awaitFirstDown(requireUnconsumed = false)
                        while (true) {
                            val event = awaitPointerEvent()
                            val pressed = event.changes.filter { it.pressed }
                            // Lifting every finger ends this gesture, and awaitEachGesture then
                            // waits for the next one.
                            if (pressed.isEmpty()) break
                            // Pinch or pan only while several pointers are down or the image is zoomed
                            if (pressed.size >= 2 || scale.value > 1f) {
                                // Scale never drops below 1, so pinching in on an unzoomed image
                                // keeps it at 1, and clampOffset then returns a zero offset.
                                val newScale = maxOf(1f, scale.value * event.calculateZoom())
                                offset.value = clampOffset(widthPx, heightPx, newScale, offset.value + event.calculatePan())
                                scale.value = newScale
                                // Consuming the changes stops other handlers from acting on this
                                // pinch or drag; single-finger moves on an unzoomed image are left
                                // unconsumed.
                                event.changes.forEach { it.consume() }
                            }
                        }
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            AsyncImage(
                model = ImageRequest.Builder(context).data(imageUrl).crossfade(true).build(),
                contentDescription = "图片预览",
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer(SearchFieldCallbacks(1,
                        scale,offset
                    )),
                contentScale = ContentScale.Fit
            )
        }
    }

    /**
     * The scaled image overflows the box by w*(s-1) in total, half on each side, so each axis is
     * limited to plus or minus that half. For example, w=1000 and s=2 give mx=500, so x is kept
     * within ±500. A scale of 1 or less returns a zero offset.
     */
    companion object { fun clampOffset(w: Float, h: Float, s: Float, o: Offset): Offset {
        if (s <= 1f) return Offset.Zero
        val mx = (w * (s - 1f)) / 2f; val my = (h * (s - 1f)) / 2f
        return Offset(o.x.coerceIn(-mx, mx), o.y.coerceIn(-my, my))
    } }
}
