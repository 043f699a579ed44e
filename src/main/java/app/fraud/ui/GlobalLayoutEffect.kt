/*
 * Setup body for a DisposableEffect that attaches a KeyboardHeightListener to the view's
 * ViewTreeObserver and hands it the threshold and the two MutableIntState holders.
 */
package app.fraud.ui

import android.graphics.Rect
import android.view.View
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState

class GlobalLayoutEffect(
    private val view: View,
    private val threshold: Int,
    private val visibleHeight: MutableIntState,
    private val hiddenCoveredBottomPx: MutableIntState,
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
            // One Rect is allocated each time the effect runs and is handed to the listener, so
            // repeated layout callbacks can reuse it.
            val rect = Rect()
            val listener =
                    KeyboardHeightListener(view, rect, threshold, visibleHeight, hiddenCoveredBottomPx)
            view.viewTreeObserver.addOnGlobalLayoutListener(listener)
            // Invoking the listener once right away lets it act on the current layout instead of
            // waiting for the next global layout pass.
            listener.onGlobalLayout()
            // Removing the listener on dispose keeps the view tree from holding it, and through it
            // both state holders, after the effect leaves composition.
            return scope.onDispose {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
    }
}
