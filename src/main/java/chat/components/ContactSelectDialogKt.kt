/*
 * Renders contact choices for a picker. ContactItem draws one friend as a clickable list row with
 * a name and a clipped avatar, falling back to a person icon when there is no avatar URL.
 * ContactSelectDialog opens a platform dialog, builds ContactSelectDialogContent from the user
 * list and both callbacks, and invokes it as the dialog body. The dismiss callback goes both to
 * the dialog's outside-tap or back handling and to the content.
 */
package chat.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.User
import app.core.ParcelUtils
import app.call.ui.ComposeUtils

@Composable
fun ContactItem(
    friend: Friend,
    onClick: () -> Unit
) {
    // The name falls back in order: remark, then nickname, then username, then a fixed prefix
    // joined with friendId. For example, with remark null and friendInfo null, the first three
    // yield null and the concatenated label is shown.
    val displayName: String = friend.remark
        ?: friend.friendInfo?.nickname
        ?: friend.friendInfo?.username
        ?: ComposeUtils.concat("用户", friend.friendId)
    val avatarUrl: String? = friend.friendInfo?.avatar
    // The shape is read once per composition and clips both the image and the fallback icon box to
    // the same 40dp outline.
    val avatarShape = ParcelUtils.brandAvatarShape()

    // The clickable modifier covers the whole row, so a tap anywhere on the row runs onClick.
    ListItem(
        modifier = Modifier.clickable(onClick = onClick),
        headlineContent = {
            Text(
                text = displayName,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        },
        leadingContent = {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(avatarShape),
                contentAlignment = Alignment.Center
            ) {
                // Only null selects the icon branch. An empty or broken URL still goes to
                // AsyncImage, so the icon fallback is not shown in that case.
                if (avatarUrl != null) {
                    AsyncImage(
                        model = avatarUrl,
                        contentDescription = displayName,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize()
                    )
                } else {
                    // The icon has no content description because the headline beside it already
                    // states the name.
                    Icon(
                        imageVector = Icons.Default.Person,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = MaterialTheme.colorScheme.onPrimaryContainer
                    )
                }
            }
        }
    )
}

/**
 * 联系人选择弹窗
 */
@Composable
fun ContactSelectDialog(
    friends: List<User>,
    onSelect: (User) -> Unit,
    onDismiss: () -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        // The trailing parentheses invoke the constructed object at once, so its composable invoke
        // runs inside the dialog's content lambda.
        ContactSelectDialogContent(
            friends = friends,
            onSelect = onSelect,
            onDismiss = onDismiss
        )()
    }
}
