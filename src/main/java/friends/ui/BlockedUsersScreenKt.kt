/*
 * Shows the list of users the viewer has blocked and lets each one be unblocked after a
 * confirmation dialog. blockedUsersScreen collects the blocked list and the UI state from
 * FriendViewModel, requests a load once, and then shows either the empty view or a lazy list of
 * blockedUserItem rows with dividers between them. Each row keeps its own flag for the confirm
 * dialog, and confirming routes through onUnblock to viewModel.unblockFriend with that user's id.
 * Errors from the view model appear as a short Toast and are then cleared, and success messages
 * are cleared without being shown.
 */
package friends.ui

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import app.core.AppContextHolder
import app.fraud.ui.TopBar
import coil.compose.rememberAsyncImagePainter
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.friends.FriendViewModel
import app.theme.AppBrandColors
import app.theme.AppColors
import app.core.ParcelUtils

/**
 * Shared by the title bar's content color and the name text in each row, so changing it affects
 * both.
 */
val nameTextColor = Color(0xFF333333)

val scaffoldColor = Color(0xFFF7F7F7)

val dividerColor = Color(0xFFEDEDED)

const val ZeroValue = 0

/**
 * The viewModel parameter defaults to a Hilt-provided instance, and callers can pass their own.
 */
@Composable
fun blockedUsersScreen(
    onNavigateBack: () -> Unit,
    viewModel: FriendViewModel = hiltViewModel()
) {
    // Each new emission from these flows recomposes the screen, and the blocked list alone decides
    // between the empty view and the list.
    val blockedFriends by viewModel.blockedFriends.collectAsState()
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on Unit, so the load runs once when the screen enters composition and is not repeated
    // on recomposition.
    LaunchedEffect(Unit) { viewModel.loadBlockedUsers() }

    Scaffold(
        topBar = { blacklistTitleBar(onNavigateBack = onNavigateBack) },
        containerColor = scaffoldColor
    ) { paddingValues ->
        if (blockedFriends.isEmpty()) {
            emptyBlockListView(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
            )
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
                // Keying rows by user id keeps each row's remembered dialog state with its user
                // when the list changes. LazyColumn requires these ids to be unique.
                itemsIndexed(
                    items = blockedFriends,
                    key = { _, friend -> friend.id }
                ) { index: Int, friend: User ->
                    blockedUserItem(
                        user = friend,
                        onUnblock = { viewModel.unblockFriend(friend.id) }
                    )
                    // Draws dividers only between rows: with three users, indices 0 and 1 get a
                    // divider and index 2 (lastIndex) does not.
                    if (index < blockedFriends.lastIndex) {
                        HorizontalDivider(
                            modifier = Modifier.padding(start = 16.dp, end = 8.dp),
                            thickness = 0.5.dp,
                            color = dividerColor
                        )
                    }
                }
            }
        }
    }

    // The effect is keyed on the message text, so it runs once per distinct message. Clearing it
    // makes the value null, which removes the effect, so an identical later message launches it
    // again.
    uiState.successMessage?.let {
        LaunchedEffect(it) { viewModel.clearSuccessMessage() }
    }

    // Read here rather than inside the effect, because LocalContext.current can only be read
    // during composition.
    val context = LocalContext.current
    uiState.error?.let {
        // The Toast shows once for each error value. Clearing the error afterwards stops the same
        // error from being shown again on a later recomposition.
        LaunchedEffect(it) {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.clearError()
        }
    }
}

@Composable
fun blacklistTitleBar(onNavigateBack: () -> Unit) {
    Column(verticalArrangement = Arrangement.Top) {
        TopBar(
            title = "黑名单",
            onBackClick = onNavigateBack,
            contentColor = nameTextColor
        )
        HorizontalDivider(thickness = 0.5.dp, color = dividerColor)
    }
}

@Composable
fun emptyBlockListView(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = Icons.Default.Block,
            contentDescription = "暂无黑名单",
            modifier = Modifier.size(52.dp),
            tint = Color(0xFFB6B6B6)
        )
        Spacer(modifier = Modifier.height(14.dp))
        Text(
            text = "暂无黑名单用户",
            color = Color(0xFF999999),
            fontSize = 16.sp
        )
    }
}

@Composable
fun blockedUserItem(
    user: User,
    onUnblock: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered per row, so opening the dialog on one row does not affect any other row.
    var showConfirm by remember { mutableStateOf(false) }
    // Shared by the avatar image and the placeholder box, so both are clipped to the same outline.
    val shape = ParcelUtils.brandAvatarShape()

    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(59.dp)
            .background(Color.White)
            .padding(start = 30.dp, end = 27.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val avatar = user.avatar
        // A null avatar, an empty one, or a whitespace-only one such as "  " all fall through to
        // the placeholder icon.
        if (avatar != null && !avatar.isBlank()) {
            // Prefer the locally cached avatar file, fall back to the remote address
            val localFile = AvatarFileCache.getLocalFile(avatar)
            // When getLocalFile returns non-null, that result is loaded. Otherwise the avatar
            // string itself is handed to the async painter.
            val painter = rememberAsyncImagePainter(localFile ?: avatar)
            Image(
                painter = painter,
                contentDescription = "头像",
                modifier = Modifier.size(40.dp).clip(shape),
                contentScale = ContentScale.Crop
            )
        } else {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(shape)
                    .background(Color(0xFFE8E8E8)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.Person,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = Color(0xFF9A9A9A)
                )
            }
        }

        Spacer(modifier = Modifier.width(14.dp))

        // A null nickname falls back to username. An empty but non-null nickname is shown as it
        // is.
        Text(
            text = user.nickname ?: user.username,
            modifier = Modifier.weight(1f),
            color = nameTextColor,
            fontSize = 17.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )

        Spacer(modifier = Modifier.width(12.dp))

        // Brand colors come from the app resources when a context is available
        val context = AppContextHolder.appContext
        // Without an app context the default AppColors.brandColors is used. Otherwise the colors
        // are rebuilt from resources on each recomposition, and only primaryColor is read below.
        val brandColors = if (context == null) {
            AppColors.brandColors
        } else {
            AppBrandColors(
                Color(ContextCompat.getColor(context, R.color.brand_primary)),
                Color(ContextCompat.getColor(context, R.color.brand_primary_container)),
                Color(ContextCompat.getColor(context, R.color.brand_chat_bubble_own))
            )
        }

        Box(
            modifier = Modifier
                .width(50.dp)
                .height(28.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(brandColors.primaryColor)
                .clickable { showConfirm = true },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "移出",
                color = Color.White,
                fontSize = 15.sp,
                maxLines = 1
            )
        }
    }

    // Confirm calls onUnblock and then closes the dialog. Cancel and a dismiss request such as a
    // tap outside both close it without any action.
    if (showConfirm) {
        AlertDialog(
            onDismissRequest = { showConfirm = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        onUnblock()
                        showConfirm = false
                    }
                ) {
                    Text("確定")
                }
            },
            dismissButton = {
                TextButton(onClick = { showConfirm = false }) {
                    Text("取消", color = Color.Gray)
                }
            },
            title = { androidx.compose.material3.Text("移出黑名單") },
            text = { androidx.compose.material3.Text("确认将 ${user.nickname ?: user.username} 从黑名单中移出吗？") },
            containerColor = Color.White
        )
    }
}
