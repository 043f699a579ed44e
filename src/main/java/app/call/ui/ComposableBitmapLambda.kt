/*
 * Forwards a mirror flag and a bitmap to FrozenLocalVideoFrame unchanged.
 */
package app.call.ui

import android.graphics.Bitmap
import androidx.compose.runtime.Composable

@Composable
fun ComposableBitmapLambda(mirrorHorizontal: Boolean, frameBitmap: Bitmap) {
    FrozenLocalVideoFrame(mirrorHorizontal, frameBitmap)
}
