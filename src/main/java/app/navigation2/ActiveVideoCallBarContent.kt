/*
 * Renders a movable video call bar: a clipped box holds either the remote video view or a loading
 * placeholder, and a transparent overlay above it handles input. Dragging the overlay writes
 * clamped coordinates into the caller-owned offset state, and a tap without a drag goes to
 * onClick. The min and max values bound every offset this code writes, and a change to them or to
 * the call restarts the gesture handler so it uses the new values.
 */
package app.navigation2

import android.content.Context
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.garvira.zone.app.data.rtc.ActiveCallEntry

/**
 * Content of the active video call bar: the remote video, or a spinner while no remote user is
 * known, under a draggable and clickable overlay.
 */
@Composable
fun ActiveVideoCallBarContent(
    shape: RoundedCornerShape,
    remoteUid: Int?,
    entry: ActiveCallEntry,
    videoViewFactory: (Context, Int) -> View,
    minX: Float,
    maxX: Float,
    minY: Float,
    maxY: Float,
    offset: MutableState<Offset>,
    onClick: () -> Unit,
) {
    // clip(shape) trims both the video layer and the overlay to the rounded shape.
    Box(modifier = Modifier.fillMaxSize().clip(shape)) {
        if (remoteUid != null) {
            // Recreate the video view when the call or the remote user changes
            key(entry.callId, remoteUid) {
                AndroidView(
                    factory = { context -> videoViewFactory(context, remoteUid) },
                    modifier = Modifier.fillMaxSize(),
                )
            }
        } else {
            // Shown while remoteUid is null, so the bar keeps its size and shows a spinner until a
            // remote user joins.
            Box(
                modifier = Modifier.fillMaxSize().background(Color(0xFF1A1A2E)),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = Color.White,
                    strokeWidth = 2.dp,
                )
            }
        }
        // Declared after the video layer, so it is drawn on top and receives touches before the
        // video view.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(entry.callId, minX, maxX, minY, maxY) {
                    // Moves the bar with the finger, kept inside the given bounds
                    detectDragGestures { change, dragAmount ->
                        change.consume()
                        val current = offset.value
                        // coerceAtLeast then coerceAtMost clamps each axis: with minX 0, maxX 300,
                        // x 290 and a drag of 25, 315 becomes 300. If minX exceeds maxX, the
                        // result is always maxX.
                        offset.value = Offset(
                            (current.x + dragAmount.x).coerceAtLeast(minX).coerceAtMost(maxX),
                            (current.y + dragAmount.y).coerceAtLeast(minY).coerceAtMost(maxY),
                        )
                    }
                }
                .clickable(onClick = onClick)
        )
    }
}
