/*
 * Builds the group profile screen of the conversation settings and the group avatar shown on it.
 * GroupProfilePage lays out a scaffold whose scrollable column holds a white header (avatar, title
 * and an optional edit row) followed by a row that opens the member list. Every action leaves
 * through the callbacks, so the page keeps no state of its own beyond scroll position and an
 * interaction source. GroupAvatarImage loads a picture with Coil when a path is given and
 * otherwise draws a lettered placeholder in the same avatar shape. SettingsBlock wraps grouped
 * rows in a white full-width column below a chosen gap.
 */
package app.conversation.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import androidx.compose.material3.SnackbarHost
import app.core.ParcelUtils


/**
 * Padding is applied before the background, so the top gap shows the parent's colour and only the
 * content area is white.
 */
@Composable
fun SettingsBlock(
    topPadding: androidx.compose.ui.unit.Dp,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = Modifier
            .padding(top = topPadding)
            .fillMaxWidth()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        content()
    }
}

@Composable
fun GroupProfilePage(
    title: String,
    avatarPath: String?,
    canEdit: Boolean,
    snackbarHost: androidx.compose.material3.SnackbarHostState,
    onBack: () -> Unit,
    onEdit: () -> Unit,
    onOpenMembers: () -> Unit
) {
    // The system back gesture goes to the same onBack as the top bar, so both ways out share one
    // callback.
    BackHandler(onBack = onBack)
    Scaffold(
        topBar = {
            brandTopBar(
                title = "",
                onBack = onBack,
                trailing = {}
            )
        },
        snackbarHost = { SnackbarHost(snackbarHost) },
        containerColor = backgroundColor
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
        ) {
            // The vertical padding sits inside the background, so the white band extends 18dp
            // above the avatar and below the last header item.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(vertical = 18.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                GroupAvatarImage(
                    avatarPath = avatarPath,
                    contentDescription = "群聊头像",
                    modifier = Modifier.size(78.dp)
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = title,
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                    fontSize = 18.sp
                )
                // Without edit rights the header ends at the title, with no extra spacer.
                if (canEdit) {
                    Spacer(modifier = Modifier.height(14.dp))
                    // The source is remembered so the same instance survives recomposition. Paired
                    // with indication = null, it makes the row respond to taps without any ripple.
                    val editInteraction = remember { androidx.compose.foundation.interaction.MutableInteractionSource() }
                    // The modifier order sets the layout. The outer 16dp padding insets both the
                    // shaded area and the tap target from the screen edges. The inner 12dp padding
                    // then places the text inside that tappable area.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .background(Color(0xFFEDEDED))
                            .clickable(
                                interactionSource = editInteraction,
                                indication = null,
                                onClick = onEdit
                            )
                            .padding(horizontal = 12.dp, vertical = 12.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        Text("编辑", color = Color(0xFF576B95), fontSize = 14.sp)
                    }
                }
            }

            Spacer(modifier = Modifier.height(20.dp))
            // Unlike the edit row, this row keeps the default click indication. Its white card is
            // inset 14dp, and the text sits 16dp inside it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp)
                    .background(Color.White)
                    .clickable(onClick = onOpenMembers)
                    .padding(horizontal = 16.dp, vertical = 16.dp)
            ) {
                Text("查看群成员", color = Color.Black, fontSize = 16.sp)
            }
        }
    }
}

/**
 * The caller's modifier sizes both branches, so the image and the placeholder take the same space.
 */
@Composable
fun GroupAvatarImage(
    avatarPath: String?,
    contentDescription: String?,
    modifier: Modifier
) {
    val shape = ParcelUtils.brandAvatarShape()
    // Any non-null path takes the image branch, and only null falls through to the placeholder.
    if (avatarPath != null) {
        val context = LocalContext.current
        // Prefer the locally cached avatar file; fall back to the remote path.
        val file = com.garvira.zone.app.data.local.cache.AvatarFileCache.getLocalFile(avatarPath)
        // Coil receives the cached file when one is found, and otherwise the path string itself.
        // Crop fills the clipped shape without letterboxing.
        AsyncImage(
            model = coil.request.ImageRequest.Builder(context)
                .data(file ?: avatarPath)
                .crossfade(true)
                .build(),
            contentDescription = contentDescription,
            modifier = modifier.clip(shape),
            contentScale = androidx.compose.ui.layout.ContentScale.Crop
        )
        // Returning here keeps the placeholder from also being drawn over the image.
        return
    }

    // The Surface clips and fills with the shared avatar shape, so the placeholder outline matches
    // a loaded image.
    Surface(modifier = modifier, shape = shape, color = Color(0xFFD6DAFF)) {
        Box(contentAlignment = Alignment.Center) {
            Text("群", color = Color.Black, fontWeight = FontWeight.Bold)
        }
    }
}
