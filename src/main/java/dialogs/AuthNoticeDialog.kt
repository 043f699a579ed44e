package dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Notice shown over the nav graph (AppNavGraph) when a screen raises the auth notice flag: the
 * action needs the user to sign in again. Confirming hands back the current tenant id.
 */
@Composable
fun AuthNoticeDialog(
    tenantId: Long,
    onDismiss: () -> Unit,
    onConfirm: (Long) -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("提示") },
        text = { Text("当前登录状态无法使用该功能，请重新登录") },
        confirmButton = { TextButton(onClick = { onConfirm(tenantId) }) { Text("重新登录") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}
