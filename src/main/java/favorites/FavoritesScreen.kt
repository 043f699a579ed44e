/*
 * Renders the favorites list with a header, a horizontally scrolling type filter, one row per
 * favorite and an optional "load more" row, all driven by the StateFlow-backed uiState of a
 * FavoritesViewModel. Filtering by type happens locally on the already-loaded list; paging,
 * deletion and the list itself belong to the view model. FavoriteItem picks a per-type row
 * composable, and each row shares FavoriteMetaRow for the sender and time line. Tapping an item
 * either reports it to the caller in selection mode or opens a preview, a full-screen dialog or an
 * external app chosen by its type. firstRemoteUrl is shared by the click handler and the video row
 * to pick a usable URL.
 */
package favorites

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.domain.model.Favorite
import com.garvira.zone.app.presentation.favorites.FavoritesViewModel
import com.garvira.zone.app.util.OSSImageUtils
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.chat.ui.FileTypeIcon
import app.chat.ui.resolveFileIcon
import app.core.AppContextHolder
import app.theme.AppBrandColors
import app.theme.AppColors

/**
 * Background behind the whole screen. White item cards sit on top of it.
 */
val SurfaceColor = Color(0xFFF6F7F9)
/**
 * Used for the header, the main item text and unselected tab labels.
 */
val MutedColor = Color(0xFF1F2329)
/**
 * Used for the secondary text (sender, time and file size) and, with reduced alpha, for the
 * empty-state icon and hints.
 */
val TitleColor = Color(0xFF8A8F99)

/**
 * With selectionMode true, item taps go to onFavoriteClick and the header says so. Otherwise taps
 * open previews or external viewers. The model defaults to a Hilt-provided instance scoped to the
 * navigation entry.
 */
@Composable
fun FavoritesScreen(onBackClick: () -> Unit, selectionMode: Boolean = false, onFavoriteClick: (Favorite) -> Unit = {}, model: FavoritesViewModel = hiltViewModel()) {
    val context = LocalContext.current
    val state = model.uiState.collectAsState()
    // Starts on ActionModel.All. The choice lives only in this composition and is not stored in
    // the view model.
    val selectedFilter = remember { mutableStateOf(ActionModel.All) }
    // A non-null value shows the image preview dialog. Setting it back to null dismisses the
    // dialog.
    val previewImageUrl = remember { mutableStateOf<String?>(null) }
    // A non-null value shows the video cover dialog.
    val previewVideoUrl = remember { mutableStateOf<String?>(null) }
    // Remembered without keys, so the brand color is read once, when this screen first enters
    // composition.
    val selectionColors = remember { TextSelectionColors(handleColor = getBrandPrimary(), backgroundColor = getBrandPrimary().copy(alpha = 0.32f)) }
    val favorites = state.value.favorites
    val filter = selectedFilter.value
    // The filtered list is recomputed only when the list instance or the filter changes. It is not
    // recomputed on other uiState updates such as isLoadingMore.
    val visibleFavorites = remember(favorites, filter) {
        if (filter == ActionModel.All) {
            favorites
        } else {
            // The item's type is lowercased before matching, so filter.types must hold lowercase
            // strings. For example, a type of "IMAGE" matches an entry of "image".
            favorites.filter { filter.types.contains(it.type.lowercase()) }
        }
    }
    CompositionLocalProvider(LocalTextSelectionColors provides selectionColors) {
        Box(modifier = Modifier.fillMaxSize().background(SurfaceColor)) {
            Column(modifier = Modifier.fillMaxSize()) {
                Row(
                    modifier = Modifier.fillMaxWidth().height(48.dp).background(Color.White).padding(horizontal = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    IconButton(onClick = onBackClick) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = MutedColor)
                    }
                    Text(text = if (selectionMode) "请选择收藏" else "收藏", color = MutedColor, fontSize = 17.sp, fontWeight = FontWeight.Medium)
                }
                // Selecting a tab only changes the local filter. It does not trigger a reload.
                FavoriteTabRow(selectedFilter = selectedFilter.value, onFilterSelected = { selectedFilter.value = it })
                // An empty visible list can mean nothing is loaded yet, or that the loaded pages
                // hold no item of the selected type.
                if (visibleFavorites.isEmpty()) {
                    EmptyFavoritesPlaceholder(modifier = Modifier.fillMaxWidth().weight(1f))
                    // When items exist but none match the filter, the load-more row still appears
                    // under the placeholder, so later pages can be fetched to look for matches.
                    if (favorites.isNotEmpty() && state.value.hasMore) {
                        LoadMoreRow(loading = state.value.isLoadingMore, onLoadMore = { model.loadMore() })
                    }
                } else {
                    LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
                        // Items have no explicit key here, so Compose tracks them by position.
                        items(visibleFavorites) { item ->
                            FavoriteItem(
                                favorite = item,
                                selected = selectionMode,
                                onSelectionChanged = onFavoriteClick,
                                onFavoriteClick = { clicked ->
                                    when (clicked.type.lowercase()) {
                                        "image" -> previewImageUrl.value = clicked.fileUrl
                                        "video" -> previewVideoUrl.value = firstRemoteUrl(clicked) ?: clicked.fileUrl
                                        "link", "file" -> firstRemoteUrl(clicked)?.let { url ->
                                            runCatching {
                                                // ACTION_VIEW lets the system pick a handler for the
                                                // URL. runCatching swallows the failure when no app
                                                // can open it or the URI is rejected. Link and file
                                                // favorites without an http, https, content or file
                                                // URL do nothing on tap, and neither do text, audio
                                                // and other types.
                                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                                            }
                                        }
                                    }
                                },
                                onDelete = { model.deleteFavorite(item) },
                            )
                        }
                        // In a non-empty list the load-more row follows the items.
                        if (state.value.hasMore) {
                            // A fixed key keeps this trailing row distinct from the unkeyed
                            // favorites above it.
                            item(key = "load_more") {
                                LoadMoreRow(loading = state.value.isLoadingMore, onLoadMore = { model.loadMore() })
                            }
                        }
                    }
                }
            }
        }
        // Tapping the image or outside the dialog clears the URL, which closes the dialog.
        previewImageUrl.value?.let { url ->
            Dialog(onDismissRequest = { previewImageUrl.value = null }) {
                AsyncImage(model = url, contentDescription = null, modifier = Modifier.fillMaxWidth().clickable { previewImageUrl.value = null }, contentScale = ContentScale.Fit)
            }
        }
        // The dialog shows only a cover with a play icon. Playback happens in an external app.
        previewVideoUrl.value?.let { url ->
            Dialog(onDismissRequest = { previewVideoUrl.value = null }) {
                Box(
                    modifier = Modifier.fillMaxWidth().clickable {
                        runCatching {
                            context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                        previewVideoUrl.value = null
                    },
                    contentAlignment = Alignment.Center,
                ) {
                    // The cover comes from OSSImageUtils.getVideoSnapshotUrl applied to the same
                    // URL that will be played.
                    AsyncImage(model = OSSImageUtils.getVideoSnapshotUrl(url), contentDescription = null, modifier = Modifier.fillMaxWidth(), contentScale = ContentScale.Fit)
                    Icon(imageVector = Icons.Default.PlayArrow, contentDescription = "播放", modifier = Modifier.size(48.dp), tint = Color.White)
                }
            }
        }
    }
}

/**
 * One favorite card. Its visible content depends on the type, and it adds a long-press delete flow
 * that always goes through a confirmation dialog before onDelete runs.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FavoriteItem(
    favorite: Favorite,
    selected: Boolean = false,
    onSelectionChanged: (Favorite) -> Unit = {},
    onFavoriteClick: (Favorite) -> Unit,
    onDelete: () -> Unit,
) {
    val showMenu = remember { mutableStateOf(false) }
    val showDeleteConfirm = remember { mutableStateOf(false) }
    // The type is lowercased once and reused for the date format and the row dispatch below.
    val type = favorite.type.lowercase()
    val createdAt = favorite.createdAt
    val isText = type == "text"
    // A createdAt of 0 is treated as unknown and shows no time. Otherwise it is read as epoch
    // milliseconds. Text favorites show the date plus hours and minutes, and every other type
    // shows the date only.
    val timeText = if (createdAt == 0L) {
        ""
    } else {
        SimpleDateFormat(if (isText) "yyyy-MM-dd HH:mm" else "yyyy-MM-dd", Locale.getDefault()).format(Date(createdAt))
    }
    // Fall back to a label for the favorite's type when no sender is known
    val senderName = favorite.senderName?.takeIf { it.isNotBlank() } ?: when (favorite.type.lowercase()) {
        "file" -> "文件"
        "link" -> "链接"
        "text" -> "文本"
        "audio" -> "语音"
        "image" -> "图片"
        "video" -> "视频"
        "voice" -> "语音"
        "contact_card" -> "名片"
        else -> favorite.type
    }
    // In selection mode a tap only reports the favorite through onSelectionChanged and does not
    // open anything. A long press opens the menu in both modes.
    Box(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(6.dp)).background(Color.White).combinedClickable(
            onLongClick = { showMenu.value = true },
            onClick = { if (selected) onSelectionChanged(favorite) else onFavoriteClick(favorite) },
        ),
    ) {
        // Any type not listed here, including "contact_card", renders as a plain text row showing
        // favorite.content.
        when (type) {
            "file" -> FavoriteFileItem(favorite, senderName, timeText)
            "link" -> FavoriteLinkItem(favorite, senderName, timeText)
            "audio", "voice" -> FavoriteVoiceItem(favorite, senderName, timeText)
            "image" -> FavoriteImageItem(favorite, senderName, timeText)
            "video" -> FavoriteVideoItem(favorite, senderName, timeText)
            else -> FavoriteTextItem(favorite, senderName, timeText)
        }
        // The menu's only entry does not delete anything. It closes the menu and raises the
        // confirmation dialog.
        DropdownMenu(
            expanded = showMenu.value,
            onDismissRequest = { showMenu.value = false },
            modifier = Modifier.background(Color.White),
        ) {
            DropdownMenuItem(
                text = { Text("删除") },
                onClick = {
                    showMenu.value = false
                    showDeleteConfirm.value = true
                },
            )
        }
    }
    // This dialog sits outside the card's Box, so it is not clipped by the card's rounded shape.
    if (showDeleteConfirm.value) {
        AlertDialog(
            onDismissRequest = { showDeleteConfirm.value = false },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteConfirm.value = false
                    onDelete()
                }) { Text("删除") }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirm.value = false }) { Text("取消") }
            },
            title = { Text("删除收藏") },
            text = { Text("确定删除这条收藏吗？") },
            containerColor = Color.White,
        )
    }
}

/**
 * Looks up the brand colors on every call. It reads Android color resources when an application
 * context is available.
 */
fun getBrandPrimary(): Color {
    val context = AppContextHolder.appContext
    // Without an application context this falls back to AppColors.brandColors. Only the primary
    // color of the built state is returned.
    val colors = if (context == null) {
        // Used before AppContextHolder has an application context, for example in previews or
        // early startup.
        AppColors.brandColors
    } else {
        // All three brand resources are resolved to build AppBrandColors, even though only the
        // primary color is returned.
        AppBrandColors(
            Color(ContextCompat.getColor(context, R.color.brand_primary)),
            Color(ContextCompat.getColor(context, R.color.brand_primary_container)),
            Color(ContextCompat.getColor(context, R.color.brand_chat_bubble_own)),
        )
    }
    return colors.primaryColor
}

@Composable
fun EmptyFavoritesPlaceholder(modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so the weight given by FavoritesScreen applies before
    // this 32dp padding.
    Column(
        modifier = modifier.padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(imageVector = Icons.Default.StarBorder, contentDescription = null, modifier = Modifier.size(64.dp), tint = TitleColor.copy(alpha = 0.4f))
        Spacer(modifier = Modifier.height(8.dp))
        Text(text = "暂无收藏", color = TitleColor.copy(alpha = 0.72f), style = MaterialTheme.typography.bodyLarge)
        Spacer(modifier = Modifier.height(4.dp))
        Text(text = "长按消息可以收藏", color = TitleColor.copy(alpha = 0.58f), style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * Shows at most two lines of the content, ending with an ellipsis when it runs longer.
 */
@Composable
fun FavoriteTextItem(favorite: Favorite, senderName: String, timeText: String) {
    Column(modifier = Modifier.fillMaxWidth().padding(start = 10.dp, top = 8.dp, end = 16.5f.dp, bottom = 8.dp), verticalArrangement = Arrangement.Top) {
        Text(text = favorite.content, color = MutedColor, fontSize = 16.sp, lineHeight = 23.sp, overflow = TextOverflow.Ellipsis, maxLines = 2)
        Spacer(modifier = Modifier.height(16.dp))
        FavoriteMetaRow(senderName = senderName, timeText = timeText)
    }
}

@Composable
fun FavoriteImageItem(favorite: Favorite, senderName: String, timeText: String) {
    Column(modifier = Modifier.fillMaxWidth().padding(start = 10.dp, top = 8.dp, end = 16.5f.dp, bottom = 8.dp), verticalArrangement = Arrangement.Top) {
        // The thumbnail is a fixed 83dp square cropped to fill. A null fileUrl leaves the square
        // empty.
        AsyncImage(model = favorite.fileUrl, contentDescription = favorite.fileName, modifier = Modifier.size(83.dp).clip(RoundedCornerShape(8.dp)), contentScale = ContentScale.Crop)
        Spacer(modifier = Modifier.height(16.dp))
        FavoriteMetaRow(senderName = senderName, timeText = timeText)
    }
}

@Composable
fun FavoriteLinkItem(favorite: Favorite, senderName: String, timeText: String) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(start = 10.dp, top = 8.dp, end = 16.5f.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        // Blank content falls back to a fixed link label. The text uses the theme primary color so
        // it reads as a link.
        Text(
            text = favorite.content.ifBlank { "链接" },
            color = MaterialTheme.colorScheme.primary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            fontSize = 16.sp,
            lineHeight = 23.sp,
        )
        Spacer(modifier = Modifier.height(16.dp))
        FavoriteMetaRow(senderName = senderName, timeText = timeText)
    }
}

@Composable
fun FavoriteVoiceItem(favorite: Favorite, senderName: String, timeText: String) {
    Column(modifier = Modifier.fillMaxWidth().padding(start = 10.dp, top = 8.dp, end = 16.5f.dp, bottom = 8.dp), verticalArrangement = Arrangement.Top) {
        Row(modifier = Modifier.height(28.dp).clip(RoundedCornerShape(6.dp)).background(MaterialTheme.colorScheme.primary).padding(horizontal = 13.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(imageVector = Icons.AutoMirrored.Filled.VolumeUp, contentDescription = "语音", modifier = Modifier.size(16.dp), tint = Color.White)
            Spacer(modifier = Modifier.width(16.dp))
            // The duration is printed as a bare number followed by a double-quote mark. A null,
            // zero or negative duration shows 0.
            Text(text = "${favorite.duration?.takeIf { it > 0L } ?: 0L}\"", color = Color.White, fontSize = 13.sp, maxLines = 1)
        }
        Spacer(modifier = Modifier.height(16.dp))
        FavoriteMetaRow(senderName = senderName, timeText = timeText)
    }
}

@Composable
fun FavoriteFileItem(favorite: Favorite, senderName: String, timeText: String) {
    // A non-null fileName is used as-is, even when blank. Only a null fileName falls back to
    // content, and then to a fixed placeholder when content is blank too.
    val fileName = favorite.fileName ?: favorite.content.ifBlank { "文件" }
    val primary = MaterialTheme.colorScheme.primary
    // Resolved from the file name alone, since mimeType is null. The result is remembered until
    // the name or the primary color changes.
    val fileIcon = remember(fileName, primary) { resolveFileIcon(radioColor = primary, fileName = fileName, mimeType = null) }
    val hasDrawable = fileIcon.drawableRes != null
    // Sizes use binary units with up to two decimals. For example, 512 gives "512 B", 1536 gives
    // 1536/1024 = 1.5, so "1.5 KB", and 1,500,000 gives about 1.43 MB, so "1.43 MB". A null or
    // non-positive size shows an empty line.
    val sizeText = favorite.fileSize?.takeIf { it > 0L }?.let { size ->
        val format = DecimalFormat("#.##")
        val kb = size / 1024.0
        val mb = kb / 1024.0
        val gb = mb / 1024.0
        when {
            gb >= 1.0 -> format.format(gb) + " GB"
            mb >= 1.0 -> format.format(mb) + " MB"
            kb >= 1.0 -> format.format(kb) + " KB"
            else -> "$size B"
        }
    } ?: ""
    // Archives get a neutral grey tile instead of the icon's own color
    val backgroundColor = if (hasDrawable) {
        Color.Transparent
    } else {
        // Only the text after the last dot counts, so "backup.tar.gz" is treated as "gz". A name
        // with no dot yields "" and takes the icon's color.
        when (fileName.substringAfterLast('.', missingDelimiterValue = "").lowercase()) {
            "7z", "gz", "tar" -> Color(0xFF8A8F99)
            else -> resolveFileIcon(radioColor = primary, fileName = fileName, mimeType = null).color
        }
    }
    Box(modifier = Modifier.fillMaxWidth().padding(start = 10.dp, top = 8.dp, end = 0.dp, bottom = 8.dp)) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // The 78dp end padding keeps the name and size clear of the 50dp icon tile. That tile
            // sits at the top end with a 16.5dp inset, which leaves about 11.5dp of gap.
            Column(modifier = Modifier.fillMaxWidth().padding(end = 78.dp)) {
                Text(text = fileName, color = MutedColor, fontSize = 16.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Spacer(modifier = Modifier.height(7.dp))
                Text(text = sizeText, color = TitleColor, fontSize = 15.sp, maxLines = 1)
            }
            Spacer(modifier = Modifier.height(16.dp))
            // This repeats FavoriteMetaRow's layout with its own 16.5dp end padding, because the
            // outer Box has no end padding here.
            Row(modifier = Modifier.fillMaxWidth().padding(end = 16.5f.dp), horizontalArrangement = Arrangement.Start) {
                Text(
                    text = senderName,
                    color = TitleColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f).alignByBaseline(),
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(text = timeText, color = TitleColor, fontSize = 11.sp, fontWeight = FontWeight.Medium, maxLines = 1, modifier = Modifier.alignByBaseline())
            }
        }
        // Drawn after the Column, so the tile sits on top of the text area at the top-right
        // corner.
        Box(modifier = Modifier.align(Alignment.TopEnd).padding(top = 10.dp, end = 16.5f.dp).size(50.dp).clip(RoundedCornerShape(8.dp)).background(backgroundColor), contentAlignment = Alignment.Center) {
            // A drawable icon fills the whole 50dp tile on a transparent background. A vector icon
            // is drawn at 28dp in white on the colored tile.
            FileTypeIcon(iconInfo = fileIcon, contentDescription = null, modifier = Modifier.size(if (hasDrawable) 50.dp else 28.dp), tint = Color.White)
        }
    }
}

@Composable
fun FavoriteVideoItem(favorite: Favorite, senderName: String, timeText: String) {
    // The cover URL is recomputed only when fileUrl or content changes. It is null when neither
    // holds a URL with a recognized scheme.
    val coverUrl = remember(favorite.fileUrl, favorite.content) {
        firstRemoteUrl(favorite)?.let { OSSImageUtils.getVideoSnapshotUrl(it) }
    }
    Column(modifier = Modifier.fillMaxWidth().padding(start = 10.dp, top = 8.dp, end = 16.5f.dp, bottom = 8.dp), verticalArrangement = Arrangement.Top) {
        Box(modifier = Modifier.size(83.dp).clip(RoundedCornerShape(8.dp)).background(Color.Black.copy(alpha = 0.08f)), contentAlignment = Alignment.Center) {
            // Without a derived cover, fileUrl itself is handed to the image loader, and the grey
            // box shows through if nothing can be loaded.
            AsyncImage(model = coverUrl ?: favorite.fileUrl, contentDescription = favorite.fileName, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            Icon(imageVector = Icons.Default.PlayArrow, contentDescription = "播放", modifier = Modifier.size(28.dp).background(Color.Black.copy(alpha = 0.35f), CircleShape).padding(3.dp), tint = Color.White)
        }
        Spacer(modifier = Modifier.height(16.dp))
        FavoriteMetaRow(senderName = senderName, timeText = timeText)
    }
}

/**
 * Stateless tab strip. The caller holds the selected filter and receives each tap through
 * onFilterSelected.
 */
@Composable
fun FavoriteTabRow(selectedFilter: ActionModel, onFilterSelected: (ActionModel) -> Unit) {
    val scrollState = rememberScrollState()
    val primary = MaterialTheme.colorScheme.primary
    Row(
        modifier = Modifier.fillMaxWidth().height(44.dp).background(Color.White).horizontalScroll(scrollState).padding(horizontal = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // There is one tab per ActionModel entry, in declaration order. Each tab has a fixed 52dp
        // width, so labels longer than that may be cut off, and the row scrolls horizontally when
        // the tabs exceed the screen width.
        ActionModel.entries.forEach { filter ->
            Box(
                modifier = Modifier.width(52.dp).fillMaxHeight().clickable { onFilterSelected(filter) },
                contentAlignment = Alignment.Center,
            ) {
                // The selected tab is shown only through its primary color and a heavier weight.
                // There is no indicator line.
                Text(
                    text = filter.label,
                    color = if (filter == selectedFilter) primary else MutedColor,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = if (filter == selectedFilter) FontWeight.W500 else FontWeight.W400,
                    ),
                )
            }
        }
    }
}

@Composable
fun LoadMoreRow(loading: Boolean, onLoadMore: () -> Unit) {
    // The whole row is clickable, and the click is not blocked while loading, so any guard against
    // repeated loads has to live in onLoadMore.
    Box(
        modifier = Modifier.fillMaxWidth().height(56.dp).clickable { onLoadMore() },
        contentAlignment = Alignment.Center,
    ) {
        if (loading) {
            // The brand color is fetched again on every recomposition of this row.
            CircularProgressIndicator(modifier = Modifier.size(24.dp), color = getBrandPrimary())
        } else {
            Text(text = "加载更多", color = getBrandPrimary(), style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable
fun FavoriteMetaRow(senderName: String, timeText: String, modifier: Modifier = Modifier) {
    Row(modifier = modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
        // The sender takes all the width left over after the time and is cut off with an ellipsis.
        // Both texts align on their baselines, even though they use different font sizes.
        Text(text = senderName, color = TitleColor, fontSize = 13.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f).alignByBaseline())
        Spacer(modifier = Modifier.width(12.dp))
        Text(text = timeText, color = TitleColor, fontSize = 11.sp, fontWeight = FontWeight.Medium, maxLines = 1, modifier = Modifier.alignByBaseline())
    }
}

fun firstRemoteUrl(favorite: Favorite): String? = listOf(favorite.fileUrl, favorite.content).asSequence().mapNotNull { it?.trim() }.firstOrNull { it.startsWith("http://") || it.startsWith("https://") || it.startsWith("content://") || it.startsWith("file://") }
