/*
 * Shows the warning triangle on a 78 by 68 dp canvas, and opens a full-width dialog whose content
 * gets the host view and the confirm callback.
 */
package app.fraud.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun WarningIcon() {
    Canvas(modifier = Modifier.size(78.dp, 68.dp), onDraw = WarningIconDrawer)
}

@Composable
fun ConfirmDialog(onConfirm: () -> Unit) {
    // The host view is taken before the dialog opens its own window.
    val view = LocalView.current
    // Back press or any other dismiss request calls onConfirm, while taps outside the dialog are
    // ignored.
    Dialog(
        onDismissRequest = onConfirm,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // FraudRiskDialogContent returns a composable, which is invoked here at once.
        FraudRiskDialogContent(view = view, onConfirm = onConfirm)()
    }
}
