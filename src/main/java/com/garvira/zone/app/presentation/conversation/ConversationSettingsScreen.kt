/*
 * Builds two Compose pieces: a report screen that lists reasons from a view model and submits the
 * tapped one, and a header row showing a friend's avatar, name and an add button. The report
 * screen reads everything it draws from model.state. Taps flow back through model.submit, which
 * receives onBackClick as its callback. Errors surface as a toast and are then cleared on the
 * model. A dimmed spinner layer covers the list while a submission is in progress.
 */
package com.garvira.zone.app.presentation.conversation

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.core.ParcelUtils
import coil.compose.AsyncImage
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import app.fraud.ui.AppTopBar

/**
 * creationId is never displayed; it is only forwarded to submit together with the text of the
 * tapped reason.
 */
@Composable
fun CreationReportScreen(
    creationId: Long,
    onBackClick: () -> Unit,
    model: CreationReportViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // collectAsState turns the model's state stream into Compose state, so any new state value
    // recomposes this whole screen.
    val state by model.state.collectAsState()

    // 出错时提示并清除错误
    LaunchedEffect(state.error) {
        // The effect restarts only when state.error changes, so each distinct error value triggers
        // one toast; clearError is called right after showing it.
        state.error?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            model.clearError()
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            // The title is fixed, and the back action calls onBackClick directly without
            // submitting anything.
            AppTopBar(title = "举报", onBack = onBackClick)
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // itemsIndexed supplies the position that decides below which rows a divider is
                // drawn.
                itemsIndexed(state.reasons) { index, reason ->
                    ListItem(
                        headlineContent = {
                            Text(text = reason.text, modifier = Modifier.padding(vertical = 6.dp))
                        },
                        supportingContent = { Text(text = reason.desc, color = Color(0xFF8A8A8E)) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Each row submits its own reason text for this creation and
                                // goes back once the report is accepted.
                                model.submit(creationId, reason.text, onBackClick)
                            }
                            .background(Color.White)
                    )
                    // A divider follows every row except the last: with 4 reasons, rows 0 to 2 get
                    // one and row 3 does not; a single reason gets none, and an empty list draws
                    // nothing.
                    if (index < state.reasons.size - 1) {
                        Box(
                            modifier = Modifier
                                .padding(end = 5.dp, start = 15.dp)
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(Color(0xFFEDEDEF))
                        )
                    }
                }
            }
        }

        // Declared after the Column in the same Box, so while isSubmitting is true this layer is
        // drawn on top of the whole list.
        if (state.isSubmitting) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center
            ) {
                // The indicator is indeterminate and sits in the middle of the overlay because of
                // contentAlignment.
                CircularProgressIndicator()
            }
        }
    }
}


/** 好友头部名称颜色 */
private val titleColor = Color(0xFF333333)

/**
 * Lays out a 100dp-tall white row: a 70dp-wide column holding the avatar and the name, then the
 * add icon 22dp to its right, all aligned to the top.
 */
@Composable
fun FriendHeader(
    name: String,
    avatarUrl: String?,
    onAvatarClick: () -> Unit,
    onAddClick: () -> Unit
) {
    // The shape is fetched once and shared by the image clip and the placeholder Surface, so both
    // avatar states have the same outline.
    val brandAvatar = ParcelUtils.brandAvatarShape()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(100.dp)
            .background(Color.White)
            .padding(start = 15.dp, top = 10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // 头像与名称
        Column(
            modifier = Modifier.width(70.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Only null selects the placeholder; any non-null string, even an empty one, goes to
            // AsyncImage.
            if (avatarUrl != null) {
                val context = LocalContext.current
                // 优先使用本地缓存文件，不存在则回退到 URL
                val cachedFile = AvatarFileCache.getLocalFile(avatarUrl)
                // Coil loads the cached file when getLocalFile returns one and otherwise falls
                // back to the URL string, cropping the result to fill the 47dp clipped square.
                AsyncImage(
                    model = coil.request.ImageRequest.Builder(context)
                        .data(cachedFile ?: avatarUrl)
                        .crossfade(true)
                        .build(),
                    contentDescription = name,
                    modifier = Modifier
                        .size(47.dp)
                        .clip(brandAvatar)
                        .clickable(onClick = onAvatarClick),
                    contentScale = ContentScale.Crop
                )
            } else {
                // An empty Surface draws a plain shape in primaryContainer and keeps the same
                // click target as the loaded image.
                Surface(
                    modifier = Modifier
                        .size(47.dp)
                        .clickable(onClick = onAvatarClick),
                    shape = brandAvatar,
                    color = MaterialTheme.colorScheme.primaryContainer
                ) {
                }
            }
            // The name is centred across the 70dp column and cut to one line with an ellipsis, so
            // long names do not push the row taller.
            Text(
                text = name,
                modifier = Modifier
                    .padding(top = 5.dp)
                    .fillMaxWidth(),
                color = titleColor,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

        // 添加按钮
        Image(
            painter = painterResource(id = R.drawable.ic_group_invite),
            contentDescription = "添加",
            modifier = Modifier
                .padding(start = 22.dp)
                .size(47.dp)
                .clickable(onClick = onAddClick)
        )
    }
}
