/*
 * Shows an error state or an upload box with the same label, click handler and modifier.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.moments.UploadFileBox

class ScreenContentLambda(
    private val mode: Int,
    private val label: String,
    private val onClick: () -> Unit,
    private val modifier: Modifier
) {
    @Composable
    fun Content() {
        // Mode 0 gives the error state; any other value gives the upload box.
        when (mode) {
            0 -> ErrorState(label, onClick, modifier)
            else -> {
                UploadFileBox(label, onClick, modifier)
            }
        }
    }
}
