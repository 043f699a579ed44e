/*
 * Renders a group's join-request list. The screen entry points get a GroupJoinRequestsViewModel,
 * collect its uiState, and pass that state and the view model to the content inside a Scaffold.
 * Each request row is built by JoinRequestItem together with JoinRequestAvatar. A row only reports
 * accept or reject through the callbacks it is given; acting on them is left to whoever supplies
 * those callbacks.
 */
package app.group.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.presentation.group.GroupJoinRequestsViewModel
import com.garvira.zone.app.util.OSSImageUtils
import app.core.ParcelUtils

/**
 * 入群申请条目
 *
 * 待处理的申请显示同意 / 拒绝按钮，已处理的显示处理结果。
 */
@Composable
fun JoinRequestItem(
    request: JoinRequest,
    onAccept: (JoinRequest) -> Unit,
    onReject: (JoinRequest) -> Unit
) {
    // The row holds the avatar, then a text column that takes the leftover width through
    // weight(1f), then the status controls. The weight makes long names ellipsize instead of
    // pushing the buttons off the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        JoinRequestAvatar(request)
        Spacer(modifier = Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = request.nickname,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The note line is left out when message is null, but an empty non-null message still
            // shows the prefix.
            request.message?.let { msg ->
                Text(
                    text = "附言: $msg",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // Only PENDING offers actions. APPROVED and REJECTED show a read-only label, and any other
        // status leaves the trailing area empty.
        when (request.status) {
            JoinRequestStatus.PENDING -> {
                // Reject is a low-emphasis text button in the error colour. It comes before the
                // filled accept button, so accept sits last in the row.
                TextButton(
                    onClick = { onReject(request) },
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = MaterialTheme.colorScheme.error
                    )
                ) { Text("拒绝") }
                Button(
                    onClick = { onAccept(request) },
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp)
                ) { Text("同意") }
            }
            JoinRequestStatus.APPROVED -> Text(
                text = "已同意",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            JoinRequestStatus.REJECTED -> Text(
                text = "已拒绝",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.error
            )
            else -> {}
        }
    }
}

@Composable
fun JoinRequestAvatar(request: JoinRequest) {
    // Null and blank keys both become null, so a whitespace-only key never starts an image load.
    val avatarKey = request.avatar?.takeIf { it.isNotBlank() }
    val avatarShape = ParcelUtils.brandAvatarShape()
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(avatarShape)
            .background(MaterialTheme.colorScheme.primaryContainer),
        contentAlignment = Alignment.Center
    ) {
        // The initial is drawn first so it stays visible until the image covers it. An empty
        // nickname, or one starting with a space such as " Bob", gives a blank take(1) result and
        // shows "?".
        Text(
            text = request.nickname.take(1).ifBlank { "?" },
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onPrimaryContainer
        )
        if (avatarKey != null) {
            // Uses the locally cached file for the key and falls back to the remote avatar URL
            // only when getLocalFile returns null. The crossfade eases the change from the
            // placeholder to the image.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(
                        AvatarFileCache.getLocalFile(avatarKey)
                            ?: OSSImageUtils.getAvatarUrl(avatarKey)
                    )
                    .crossfade(true)
                    .build(),
                contentDescription = request.nickname,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}

// The requests are the group's, so the viewing user is not needed to load them.
@Composable
fun GroupJoinRequestsScreen(groupId: Long, currentUserId: Long, onNavigateBack: () -> Unit) {
    GroupJoinRequestsScreen(groupId, onNavigateBack)
}

/**
 * The view model defaults to hiltViewModel(), so the same instance is reused across recompositions
 * instead of being rebuilt.
 */
@Composable
fun GroupJoinRequestsScreen(
    groupId: Long,
    onNavigateBack: () -> Unit,
    viewModel: GroupJoinRequestsViewModel = hiltViewModel()
) {
    // collectAsState recomposes the screen on each new uiState emission. The content gets both the
    // state, to read, and the view model, to send actions to.
    val state by viewModel.uiState.collectAsState()

    // topBar calls the composable function that JoinRequestsContent returns for the back action.
    Scaffold(
        topBar = { JoinRequestsContent(onNavigateBack)() },
        content = { padding -> GroupJoinRequestsContent(padding, state, viewModel) }
    )
}
