/*
 * Captures a confirm dialog's title, message, selected index and four callbacks, so a later
 * composable invoke can forward them in the same order to MainScreenTabs.confirmDialog.
 */
package app.moments

import androidx.compose.runtime.Composable

class ConfirmDialogContent(
    private val title: String,
    private val message: String,
    private val selectedIndex: Int,
    private val onConfirm: () -> Unit,
    private val onDismiss: () -> Unit,
    private val onSecondaryAction: () -> Unit,
    private val onClose: () -> Unit,
) {

    @Composable
    fun invoke() {
        MainScreenTabs.confirmDialog(title, message, selectedIndex, onConfirm, onDismiss, onSecondaryAction, onClose)
    }
}
