/*
 * Shows a confirmation dialog. AppConfirmDialog opens a Compose Dialog that calls onDismiss when
 * the user asks to dismiss it. It fills the dialog by building an AppConfirmDialogContent from the
 * current view and the given texts and colors, then invoking it at once.
 */
package app.fraud.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

val dialogGray = Color(0xFFE5E5E5)
val dialogBlue = Color(0xFF333333)
/**
 * dialogAccent is the default confirm color and dialogBlue is the default dismiss color.
 */
val dialogAccent = Color(0xFFFF3B30)

@Composable
fun AppConfirmDialog(
    title: String,
    message: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    confirmText: String = "确定",
    dismissText: String = "取消",
    confirmColor: Color = dialogAccent,
    dismissColor: Color = dialogBlue,
) {
    // The view is read here, outside Dialog, so the content receives the calling screen's view
    // rather than the one Dialog provides to its own content.
    val view = LocalView.current
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Parameter names differ between the two calls: dismissText becomes dismissLabel and
        // confirmText becomes confirmLabel.
        AppConfirmDialogContent(
            view = view,
            title = title,
            message = message,
            onDismiss = onDismiss,
            onConfirm = onConfirm,
            dismissLabel = dismissText,
            dismissColor = dismissColor,
            confirmLabel = confirmText,
            confirmColor = confirmColor,
        ).invoke()
    }
}
