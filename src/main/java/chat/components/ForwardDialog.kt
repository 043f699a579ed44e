/*
 * Builds a full-screen dialog for choosing one or more conversations to forward to, together with
 * the row, avatar, selection indicator and top bar it draws. ForwardDialog drops every
 * conversation whose id equals excludeId, keeps picked conversations in a snapshot state list, and
 * draws each remaining one through ForwardConversationItem. In single mode a row tap calls
 * onSelectTarget and then onDismiss. In multi mode taps toggle membership, and the top-bar button
 * passes the selection to submitSelection, which deduplicates it, prefers onSubmitMultiple when
 * one is given, and dismisses only after a non-empty submit.
 */
package chat.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import app.core.ViewHost
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.domain.model.Conversation
import app.core.ParcelUtils

@Composable
fun ForwardConversationItem(
    conversation: Conversation,
    selected: Boolean,
    showIndicator: Boolean,
    onClick: () -> Unit
) {
    // The whole row is clickable, so a tap on the avatar, the indicator or the title fires the
    // same onClick.
    ListItem(
        leadingContent = { ForwardConversationItemContent(selected, showIndicator, conversation) },
        headlineContent = { ForwardConversationTitle(conversation) },
        modifier = Modifier.clickable(onClick = onClick)
    )
}

@Composable
private fun ForwardConversationItemContent(
    selected: Boolean,
    showIndicator: Boolean,
    conversation: Conversation
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The fixed 24dp slot is laid out even when the indicator is hidden, so the avatar keeps
        // the same horizontal position in single and multi mode.
        Box(
            modifier = Modifier.size(24.dp),
            contentAlignment = Alignment.Center
        ) {
            if (showIndicator) {
                ForwardSelectionIndicator(selected = selected)
            }
        }
        ForwardConversationAvatar(conversation = conversation)
    }
}

@Composable
private fun ForwardConversationTitle(conversation: Conversation) {
    // Titles are cut to one line with an ellipsis so long names keep every row the same height.
    Text(
        text = conversation.title,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

@Composable
fun ForwardConversationAvatar(conversation: Conversation) {
    val avatarShape = ParcelUtils.brandAvatarShape()
    // When avatar is null, a tinted shape showing the first character of the title is drawn
    // instead of an image.
    if (conversation.avatar != null) {
        // The image and the placeholder share the 40dp size and the same shape, so rows line up
        // whichever branch is taken.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(AvatarFileCache.getLocalFile(conversation.avatar) ?: conversation.avatar)
                .crossfade(true)
                .build(),
            contentDescription = conversation.title,
            modifier = Modifier
                .size(40.dp)
                .clip(avatarShape),
            contentScale = ContentScale.Crop
        )
    } else {
        Surface(
            modifier = Modifier.size(40.dp),
            shape = avatarShape,
            color = MaterialTheme.colorScheme.primaryContainer
        ) {
            Box(contentAlignment = Alignment.Center) { Text(conversation.title.take(1)) }
        }
    }
}

@Composable
fun ForwardSelectionIndicator(selected: Boolean) {
    // The selected state is shown three ways at once: a primary fill, a primary border, and a
    // check mark; when unselected, a surface fill with an outline border leaves an empty ring.
    Box(
        modifier = Modifier
            .size(24.dp)
            .clip(CircleShape)
            .background(
                if (selected) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.surface
                }
            )
            .border(
                width = 1.5.dp,
                color = if (selected) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.outline
                },
                shape = CircleShape
            ),
        contentAlignment = Alignment.Center
    ) {
        if (selected) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.onPrimary
            )
        }
    }
}

@Composable
fun ForwardDialog(
    conversations: List<Conversation>,
    excludeId: Long,
    onSelectTarget: (Conversation) -> Unit,
    onDismiss: () -> Unit,
    allowMultiple: Boolean = false,
    onSubmitMultiple: ((List<Conversation>) -> Unit)? = null
) {
    val view = LocalView.current
    // Recomputed only when the conversations list or excludeId changes; for example, ids 1, 2, 3
    // with excludeId 2 leave 1 and 3.
    val targetConversations = remember(conversations, excludeId) {
        conversations.filterNot { it.id == excludeId }
    }
    // A set of the visible ids, used to ignore selections whose conversation is no longer listed.
    val selectableIds = remember(targetConversations) {
        targetConversations.map { it.id }.toSet()
    }
    val selectedConversations = remember { mutableStateListOf<Conversation>() }
    var searchActive by remember { mutableStateOf(false) }

    // Turning off the platform default width lets the Surface below fill the whole window instead
    // of a narrow centred dialog.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        ViewHost(view)
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface) {
            Column(Modifier.fillMaxSize()) {
                // Only selections still in selectableIds count, so hasSelection and canSubmit fall
                // back to false once every picked conversation leaves the list.
                val selectedIds = selectedConversations.map { it.id }.filter { it in selectableIds }
                ForwardTopBar(
                    allowMultiple = allowMultiple,
                    hasSelection = selectedIds.isNotEmpty(),
                    canSubmit = selectedIds.isNotEmpty(),
                    showSubmit = allowMultiple,
                    onBack = onDismiss,
                    onPrimaryAction = { submitSelection(selectedConversations.filter { it.id in selectableIds }, onDismiss, onSubmitMultiple, onSelectTarget) },
                    onSecondaryAction = onDismiss
                )
                // Shows a centred text message when excluding excludeId leaves no conversation.
                if (targetConversations.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("暂无其他会话") }
                } else {
                    LazyColumn(Modifier.fillMaxSize()) {
                        // Item keys are conversation ids, so ids must be unique within
                        // targetConversations; LazyColumn rejects duplicate keys.
                        items(targetConversations, key = { it.id }) { conversation ->
                            val selected = conversation in selectedConversations
                            ForwardConversationItem(
                                conversation = conversation,
                                selected = selected,
                                showIndicator = allowMultiple,
                                onClick = {
                                    // Multi-select toggles the row; single select forwards at once.
                                    if (allowMultiple) {
                                        if (selected) selectedConversations.remove(conversation) else selectedConversations.add(conversation)
                                    } else {
                                        onSelectTarget(conversation)
                                        onDismiss()
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ForwardTopBar(
    allowMultiple: Boolean,
    hasSelection: Boolean,
    canSubmit: Boolean,
    showSubmit: Boolean,
    onBack: () -> Unit,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit
) {
    TopAppBar(
        title = { Text("转发到") },
        navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.Default.Close, contentDescription = "关闭") }
        },
        actions = {
            if (showSubmit) {
                // In ForwardDialog both flags get the same value, so the button is always enabled:
                // with no selection it reads as cancel and calls onSecondaryAction, and with one
                // or more picks it reads as send and calls onPrimaryAction.
                TextButton(onClick = if (hasSelection) onPrimaryAction else onSecondaryAction, enabled = !hasSelection || canSubmit) {
                    Text(if (hasSelection) "发送" else "取消")
                }
            }
        }
    )
}

fun submitSelection(
    selectedConversations: List<Conversation>,
    onDismiss: () -> Unit,
    onSubmitMultiple: ((List<Conversation>) -> Unit)?,
    onSelectTarget: (Conversation) -> Unit
) {
    // Duplicates are collapsed by equality, so a list of A, A, B is submitted as A, B.
    val normalizedSelection = selectedConversations.distinct()
    // An empty selection does nothing at all: no callback runs and the dialog stays open.
    if (normalizedSelection.isNotEmpty()) {
        // Without a multi-target handler only the first selection is forwarded
        if (onSubmitMultiple != null) {
            onSubmitMultiple(normalizedSelection)
        } else {
            onSelectTarget(normalizedSelection.first())
        }
        // Dismiss runs only after the chosen callback has received the selection.
        onDismiss()
    }
}
