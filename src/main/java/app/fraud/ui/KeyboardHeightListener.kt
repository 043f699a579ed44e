/*
 * On every global layout pass, measures how much of the window bottom lies below the visible
 * display frame and publishes that height into Compose int states.
 */
package app.fraud.ui

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.MutableIntState

class KeyboardHeightListener(
    private val view: View,
    private val visibleFrame: Rect,
    private val thresholdPx: Int,
    private val coveredBottomPx: MutableIntState,
    private val hiddenCoveredBottomPx: MutableIntState,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val rootView = view.rootView
        rootView.getWindowVisibleDisplayFrame(visibleFrame)
        // The larger of root view and display height is used; for example, 2400 minus a frame
        // bottom of 1500 gives 900 px, and negatives clamp to 0.
        val rootHeight = maxOf(rootView.height, view.resources.displayMetrics.heightPixels)
        val keyboardHeight = (rootHeight - visibleFrame.bottom).coerceAtLeast(0)
        coveredBottomPx.intValue = keyboardHeight
        // Heights up to the threshold are also kept as the covered height while hidden.
        if (keyboardHeight <= thresholdPx) {
            hiddenCoveredBottomPx.intValue = keyboardHeight
        }
    }
}
