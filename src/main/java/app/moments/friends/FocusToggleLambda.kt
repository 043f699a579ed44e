/*
 * Handles a tap that either closes a panel or toggles it against the soft keyboard, with branch
 * choosing which. When enabled is true it does nothing at all. action must be a () -> Unit for
 * branch 0 and a FocusRequester for any other branch, or the cast throws.
 */
package app.moments.friends

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class FocusToggleLambda(
    private val enabled: Boolean,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val action: Any,
    private val visibleState: MutableState<Boolean>,
    private val hiddenState: MutableState<Boolean>,
    private val branch: Int,
): Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        when (branch) {
            0 -> {
                // Branch 0 resets both states, hides the keyboard and clears focus before it runs
                // the callback.
                val f = action as () -> Unit
                if (!enabled) {
                    visibleState.value = false
                    hiddenState.value = false
                    keyboardController?.hide()
                    focusManager.clearFocus()
                    f()
                }
            }
            else -> {
                // Branch 1 flips visibleState and always sets hiddenState to false. Turning
                // visible hides the keyboard and drops focus. Turning hidden moves focus to the
                // requester and shows the keyboard.
                val requester = action as FocusRequester
                if (!enabled) {
                    val visible = !visibleState.value
                    visibleState.value = visible
                    hiddenState.value = false
                    if (visible) {
                        keyboardController?.hide()
                        focusManager.clearFocus()
                    } else {
                        requester.requestFocus()
                        keyboardController?.show()
                    }
                }
            }
        }
    }
}
