/*
 * Builds the body of a confirmation dialog for handing group ownership to newOwnerName: a centered
 * title, a message warning that confirming removes the current user's owner role, a divider, and a
 * bottom row of cancel and confirm buttons. It keeps no state; closing the dialog and doing the
 * transfer are left to the onDismiss and onConfirm callbacks.
 */
package app.group.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun TransferOwnerConfirmContent(
    newOwnerName: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(Modifier.height(28.dp))
        Text(text = "选择新群主", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = Color(0xFF111111), lineHeight = 24.sp)
        Spacer(Modifier.height(8.dp))
        // The name is placed straight before the fixed sentence with no separator, and centered
        // alignment with 24.dp side padding shapes the wrapped lines.
        Text(text = "${newOwnerName}成为新群主，确定后你将立即失去群主身份", fontSize = 17.sp, color = Color(0xFF333333), textAlign = TextAlign.Center, lineHeight = 24.sp, modifier = Modifier.padding(horizontal = 24.dp))
        Spacer(Modifier.height(22.dp))

        // 分割线
        androidx.compose.material3.HorizontalDivider(thickness = 1.dp, color = Color(0xFFE5E5E5))

        // 底部按钮
        Row(Modifier.fillMaxWidth().height(52.dp)) {
            // Both buttons take weight 1f, so they split the width left after the 1.dp separator
            // equally, and the full 52.dp-high area, not only the label, reacts to taps.
            Box(Modifier.weight(1f).fillMaxHeight().clickable(onClick = onDismiss), contentAlignment = Alignment.Center) {
                Text("取消", fontSize = 18.sp, lineHeight = 22.sp, color = Color(0xFF333333))
            }
            Box(Modifier.width(1.dp).fillMaxHeight().background(Color(0xFFE5E5E5)))
            Box(Modifier.weight(1f).fillMaxHeight().clickable(onClick = onConfirm), contentAlignment = Alignment.Center) {
                Text("确定", fontSize = 18.sp, lineHeight = 22.sp, color = Color(0xFFFF3B30))
            }
        }
    }
}
