/*
 * Requests focus and shows the soft keyboard only while the focused flag is false; a null keyboard
 * controller skips showing it, and the flag is left unchanged.
 */
package app.moments.friends

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.invoke(
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    focused: MutableState<Boolean>
) {
    if (!focused.value) {
        focusRequester.requestFocus()
        keyboardController?.show()
    }
}
