/*
 * Builds the chat-history search screen: a top bar, then tabbed results that the view model loads
 * and that open a message by id when tapped. ChatHistoryScreen collects the view model's UI state
 * and reloads whenever the selected tab or keyword changes. HistoryContent picks one view from
 * that state, in a fixed order: loading, error, empty, a three-column media grid for image and
 * video tabs, or a list for the other tabs. The list rows for files, links and chat messages all
 * share BaseHistoryRow, which supplies the white background, the click target and an inset
 * divider.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.InsertDriveFile
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.IconButton
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import coil.compose.AsyncImage
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel

import app.core.AppContextHolder

import com.jiexinmishi.securechat.R
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.presentation.chat.ChatHistoryViewModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.theme.AppBrandColors
import app.theme.AppColors

private const val ZeroInt = 0

/**
 * Shared by the scaffold background and by the search field's container in every focus state, so
 * the field blends into the page.
 */
private val backgroundColor = Color(0xFFF6F7F9)
private val onSurfaceColor = Color(0xFF222222)
/**
 * Internal rather than private, so other files in this package can use it; here it colours the
 * placeholder, the search icon, timestamps and the empty and error messages.
 */
internal val mutedTextColor = Color(0xFF8A8F99)
private val dividerColor = Color(0xFFE8EAED)

// Falls back to the default brand colors when no application context is available.
internal fun brandPrimaryColor(): Color {
    // Read on every call, so the colour follows whatever context the holder has at that moment;
    // each call also looks the resources up again.
    val context = AppContextHolder.appContext
    // All three resource colours are loaded to build the brand set, but only its primary colour is
    // returned.
    val brandColors = if (context != null) {
        AppBrandColors(
            Color(ContextCompat.getColor(context, R.color.brand_primary)),
            Color(ContextCompat.getColor(context, R.color.brand_primary_container)),
            Color(ContextCompat.getColor(context, R.color.brand_chat_bubble_own))
        )
    } else {
        AppColors.brandColors
    }
    return brandColors.primaryColor
}

@Composable
fun ChatHistoryScreen(
    onBackClick: () -> Unit,
    onJumpToMessage: (Long) -> Unit,
    viewModel: ChatHistoryViewModel = hiltViewModel()
) {
    // collectAsState recomposes the screen on each new state, and the delegate makes uiState the
    // current value.
    val uiState by viewModel.uiState.collectAsState()
    // Keyed on tab and keyword, so it runs on first composition and again whenever either one
    // changes; a running load is cancelled before the new one starts. Other state changes, such as
    // results arriving, do not restart it.
    LaunchedEffect(uiState.selectedTab, uiState.keyword) {
        viewModel.loadSelectedTab()
    }
    Scaffold(
        containerColor = backgroundColor,
        topBar = {
            HistoryTopBar(onBackClick)
        }
    ) { padding ->
        ChatTabsContent(viewModel, onJumpToMessage, rememberUpdatedState(uiState), padding)
    }
}

@Composable
private fun HistoryTopBar(onBackClick: () -> Unit) {
    // Order matters: the white background covers the status-bar area, statusBarsPadding pushes the
    // content below it, and height then sets the content to 48dp, so the bar is the status-bar
    // inset plus 48dp tall.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .statusBarsPadding()
            .height(48.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBackClick) {
            Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = onSurfaceColor)
        }
        Text(text = "查找聊天记录", color = onSurfaceColor, fontSize = 17.sp)
    }
}

@Composable
internal fun SearchArea(
    query: String,
    onQueryChange: (String) -> Unit,
    onSearch: () -> Unit
) {
    // This is the software keyboard controller, which may be null, hence the safe call when hiding
    // it.
    val focusManager = LocalSoftwareKeyboardController.current
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 16.dp, vertical = 10.dp)
    ) {
        // Typing only reports the new text through onQueryChange; the search callback runs only
        // from the IME search action, after the keyboard has been hidden.
        OutlinedTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            textStyle = MaterialTheme.typography.bodyMedium,
            placeholder = {
                Text(text = "搜索", color = mutedTextColor)
            },
            leadingIcon = {
                Icon(
                    imageVector = Icons.Default.Search,
                    contentDescription = null,
                    tint = mutedTextColor
                )
            },
            singleLine = true,
            shape = RoundedCornerShape(8.dp),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(
                onSearch = {
                    focusManager?.hide()
                    onSearch()
                }
            ),
            colors =
                OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = backgroundColor,
                    unfocusedContainerColor = backgroundColor,
                    disabledContainerColor = backgroundColor,
                    focusedBorderColor = brandPrimaryColor(),
                    unfocusedBorderColor = Color.Transparent,
                    disabledBorderColor = Color.Transparent
                )
        )
    }
}

@Composable
internal fun HistoryContent(
    state: ChatHistoryUiState,
    onRetry: () -> Unit,
    onJumpToMessage: (Long) -> Unit,
    modifier: Modifier = Modifier
) {
    Box(modifier = modifier.fillMaxSize()) {
        // The branches are checked top to bottom, so loading wins over an error, and an error wins
        // over results; for example, a state with an error and five results shows only the error.
        when {
            state.isLoading -> {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
            state.error != null -> {
                ErrorState(
                    message = state.error,
                    onRetry = onRetry,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
            state.results.isEmpty() -> {
                EmptyState(
                    selectedTab = state.selectedTab,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
            // Image and video tabs skip the list and use the grid; isVideo is true only for the
            // video tab.
            state.selectedTab == ChatTab.IMAGE || state.selectedTab == ChatTab.VIDEO -> {
                MediaGrid(
                    items = state.results,
                    isVideo = state.selectedTab == ChatTab.VIDEO,
                    onJumpToMessage = onJumpToMessage
                )
            }
            else -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(top = 8.dp, bottom = 16.dp)
                ) {
                    // Items are keyed by message id, which keeps each row's identity across
                    // reloads; Compose lazy lists require these keys to be unique, so duplicate
                    // ids in results would fail.
                    items(
                        items = state.results,
                        key = { it.id }
                    ) { item ->
                        when (state.selectedTab) {
                            ChatTab.FILE -> FileHistoryRow(
                                message = item,
                                onClick = { onJumpToMessage(item.id) }
                            )
                            ChatTab.LINK -> LinkHistoryRow(
                                message = item,
                                onClick = { onJumpToMessage(item.id) }
                            )
                            ChatTab.CHAT -> ChatMessageHistoryRow(
                                message = item,
                                onClick = { onJumpToMessage(item.id) }
                            )
                            else -> Unit
                        }
                    }
                }
            }
        }
    }
}

@Composable
internal fun FileHistoryRow(
    message: Message,
    onClick: () -> Unit
) {
    // Uses the resolved drawable resource when there is one, drawn with Color.Unspecified so it
    // keeps its own colours; otherwise it falls back to the vector icon tinted with the resolved
    // colour.
    val fileIcon = resolveFileIcon(
        radioColor = MaterialTheme.colorScheme.primary,
        fileName = message.fileName
    )
    val iconModel = fileIcon.drawableRes
    BaseHistoryRow(onClick = onClick) {
        Text(
            text = message.fileName ?: "",
            modifier = Modifier.weight(1f),
            color = onSurfaceColor,
            fontSize = MaterialTheme.typography.bodyMedium.fontSize,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Spacer(modifier = Modifier.width(8.dp))
        if (iconModel != null) {
            Icon(
                painter = painterResource(id = iconModel),
                contentDescription = null,
                tint = Color.Unspecified,
                modifier = Modifier.size(16.dp)
            )
        } else {
            Icon(
                imageVector = fileIcon.icon,
                contentDescription = null,
                tint = fileIcon.color,
                modifier = Modifier.size(16.dp)
            )
        }
    }
}

@Composable
internal fun LinkHistoryRow(
    message: Message,
    onClick: () -> Unit
) {
    BaseHistoryRow(onClick = onClick) {
        // The badge stays between 44dp and 70dp wide whatever the label width.
        Box(
            modifier =
                Modifier
                    .widthIn(min = 44.dp, max = 70.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(brandPrimaryColor())
                    .padding(horizontal = 7.dp, vertical = 5.dp)
        ) {
            Text(
                text = "链接",
                color = Color.White,
                fontSize = 11.sp
            )
        }
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = message.content,
            modifier = Modifier.weight(1f),
            color = onSurfaceColor,
            fontSize = MaterialTheme.typography.bodyMedium.fontSize,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Spacer(modifier = Modifier.width(8.dp))
        Icon(
            imageVector = Icons.Default.Link,
            contentDescription = null,
            tint = brandPrimaryColor(),
            modifier = Modifier.size(15.dp)
        )
    }
}

@Composable
internal fun ChatMessageHistoryRow(
    message: Message,
    onClick: () -> Unit
) {
    BaseHistoryRow(onClick = onClick) {
        Text(
            text = message.content,
            modifier = Modifier.weight(1f),
            color = onSurfaceColor,
            fontSize = MaterialTheme.typography.bodyMedium.fontSize,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Spacer(modifier = Modifier.width(12.dp))
        // Timestamps of zero or below give an empty string, so the row then shows only the
        // content.
        Text(
            text = formatTimestamp(message.createdAt),
            color = mutedTextColor,
            fontSize = MaterialTheme.typography.bodySmall.fontSize
        )
    }
}

@Composable
private fun MediaGrid(
    items: List<Message>,
    isVideo: Boolean,
    onJumpToMessage: (Long) -> Unit
) {
    // Three fixed columns split the width equally after the 8dp padding and 4dp gaps.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // MessageGridItemsBlock is called with the items, and the value it returns is then called
        // with this grid scope as its argument.
        MessageGridItemsBlock(items, isVideo, onJumpToMessage)(this)
    }
}

@Composable
private fun BaseHistoryRow(
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // The click handler sits on the whole column, so a tap on the divider also triggers onClick.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .clickable(onClick = onClick)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 13.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Runs inside RowScope, so callers can use weight to give their text the remaining
            // width.
            content()
        }
        // Start padding comes before background, so the half-dp line begins 16dp in and leaves the
        // left edge blank.
        Spacer(
            modifier = Modifier
                .padding(start = 16.dp)
                .fillMaxWidth()
                .height(0.5.dp)
                .background(dividerColor)
        )
    }
}

@Composable
private fun EmptyState(
    selectedTab: ChatTab,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Only the file tab gets a file icon; every other tab shows the search icon.
        Icon(
            imageVector = if (selectedTab == ChatTab.FILE) Icons.Default.InsertDriveFile else Icons.Default.Search,
            contentDescription = null,
            modifier = Modifier.size(44.dp),
            tint = mutedTextColor.copy(alpha = 0.5f)
        )
        Spacer(modifier = Modifier.height(10.dp))
        // The chat tab prompts the user to enter a keyword; every other tab shows a fixed prefix
        // followed by that tab's label.
        Text(
            text = if (selectedTab == ChatTab.CHAT) "输入关键词搜索聊天记录" else "暂无" + selectedTab.label,
            color = mutedTextColor,
            fontSize = 14.sp
        )
    }
}

@Composable
private fun ErrorState(
    message: String,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = message, color = mutedTextColor, fontSize = 14.sp)
        TextButton(onClick = onRetry) {
            Text(text = "重试")
        }
    }
}

/**
 * Treats the value as milliseconds since the epoch, in the device's default time zone; 60000, for
 * example, gives 1970-01-01 00:01 only where the offset is zero. A new formatter is built on each
 * call, so no formatter instance is shared between calls.
 */
private fun formatTimestamp(timestamp: Long): String {
    if (timestamp <= 0L) return ""
    val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    return formatter.format(Date(timestamp))
}
