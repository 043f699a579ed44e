/*
 * Draws the reply bar shown while replying to a message: a primary-colored stripe, a column with
 * the sender line and a one-line preview, and a close button at the end. The snapshot and the
 * cancel action come from the caller, and the composable keeps no state of its own.
 */
package chat.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.garvira.zone.app.domain.model.ReplyToSnapshot

@Composable
fun MessageReplyInputLambda(
    snapshot: ReplyToSnapshot,
    onCancel: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 左侧竖线
        Box(
            modifier = Modifier.width(3.dp).height(36.dp)
                .background(MaterialTheme.colorScheme.primary)
        )
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) gives the text column all the width left after the stripe, the spacer and the
        // button, so a long preview is cut with an ellipsis instead of pushing the button out of
        // view.
        Column(modifier = Modifier.weight(1f)) {
            // The sender name follows a fixed prefix and is drawn in the primary color to match
            // the stripe.
            Text(
                text = "回复 ${snapshot.senderName}",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelSmall
            )
            // Revoked is checked before deleted, so a snapshot with both flags set shows the
            // revoked marker. The preview text appears only when neither flag is set.
            Text(
                text = if (snapshot.isRevoked) "[消息已撤回]" else if (snapshot.isDeleted) "[消息已删除]" else snapshot.preview,
                color = MaterialTheme.colorScheme.onSecondaryContainer.copy(alpha = 0.7f),
                style = MaterialTheme.typography.bodySmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        // The 32 dp button stays close to the 36 dp stripe height. Tapping it only calls onCancel,
        // so clearing the reply is up to the caller.
        IconButton(onClick = onCancel, modifier = Modifier.size(32.dp)) {
            Icon(Icons.Default.Close, contentDescription = "取消回复", tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
