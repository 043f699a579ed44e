/*
 * Draws the action list for one conversation inside a caller's ColumnScope: a one-line title, a
 * pin toggle, a mute toggle, a divider, then a delete row marked destructive. Labels and icons are
 * picked from the conversation's isPinned and isMuted at composition, so each toggle row offers
 * the opposite of the current state. Clicks only call the supplied callbacks, which must make the
 * change themselves.
 */
package app.conversation.ui

import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.NotificationsOff
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import app.core.ViewHost
import com.garvira.zone.app.domain.model.Conversation

class ConversationActionDialogContent(private val view: View, private val title: String, private val conversation: Conversation, private val onPin: () -> Unit, private val onMute: () -> Unit, private val onDelete: () -> Unit) {

    @Composable
    operator fun ColumnScope.invoke() {
        ViewHost(view)
        Column(modifier = Modifier.padding(bottom = 24.dp), verticalArrangement = Arrangement.Top) {// 标题：单行，超出省略
            Text(text = title, style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp))

            Spacer(modifier = Modifier.height(4.dp))// 置顶会话
            // A pinned conversation gets the outlined pin and the unpin label. An unpinned one
            // gets the filled pin and the pin label. Both call onPin.
            actionSheetItem(icon = if (conversation.isPinned) Icons.Outlined.PushPin else Icons.Filled.PushPin, text = if (conversation.isPinned) "取消置顶" else "置顶会话", onClick = onPin, isDestructive = false)

            // The same rule applies to mute: a muted conversation gets the filled bell and the
            // label that ends do-not-disturb. Otherwise it gets the crossed-out bell and the label
            // that turns it on.
            actionSheetItem(icon = if (conversation.isMuted) Icons.Filled.Notifications else Icons.Outlined.NotificationsOff, text = if (conversation.isMuted) "取消免打扰" else "消息免打扰", onClick = onMute, isDestructive = false)

            // The half-alpha divider sets the destructive delete row apart from the two toggles.
            HorizontalDivider(modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp), color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))

            // 删除会话（危险操作）
            actionSheetItem(icon = Icons.Outlined.Delete, text = "删除会话", onClick = onDelete, isDestructive = true)
        }
    }

}
