/*
 * Copies one text field from a screen's UI state to the clipboard and confirms it with a short
 * toast; the mode decides which state type the untyped state holder is cast to.
 */
package app.profile.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

// Mode 0 copies the contact e-mail, any other mode the JPush registration id.
internal class CopyToClipboardAction(
    private val clipboardManager: ClipboardManager,
    private val context: Context,
    private val state: State<Any>,
    private val mode: Int
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                // This cast throws ClassCastException if mode 0 is paired with a state that is not
                // AboutUsUiState.
                val text = (state.value as AboutUsUiState).contactEmail
                clipboardManager.setText(AnnotatedString(text))
                Toast.makeText(context, "邮箱已复制", Toast.LENGTH_SHORT).show()
            }

            else -> {
                // Every non-zero mode needs the state to be a TeenagerModeUiState.
                val text = (state.value as TeenagerModeUiState).jpushRegistrationId
                clipboardManager.setText(AnnotatedString(text))
                Toast.makeText(context, "已复制极光 RegisterID", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
