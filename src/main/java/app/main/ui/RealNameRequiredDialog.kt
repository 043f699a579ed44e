/*
 * Shows the real-name prompt as a dialog that cannot be dismissed. Its content lambda is
 * remembered per view and click handler, so recomposition reuses it instead of rebuilding it.
 */
package app.main.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * 实名认证提醒弹窗：返回键和点外部都不关闭，只能点“去实名认证”（[onClick]）离开。
 */
@Composable
fun RealNameRequiredDialog(onClick: () -> Unit) {
    val view = LocalView.current
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    ) {
        remember(view, onClick) { RealNameDialogContent(view, onClick) }()
    }
}
