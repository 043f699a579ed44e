/*
 * Builds the add-contact screen in Jetpack Compose on top of FriendViewModel. A search field feeds
 * viewModel.searchUsers, and a held result is shown as a single row. With no result, the screen
 * shows three entries: the user's own QR card, the scanner (opened after a camera-permission
 * check) and a share action. Data flows one way: uiState is collected and rendered, and every user
 * action calls back into the view model, which then updates uiState. The request sheet and share
 * dialog follow flags in uiState, while the QR card follows a local flag. Success or error text is
 * shown once in a snackbar and then cleared through the view model.
 */
package friends.ui

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import app.core.AppContextHolder
import androidx.activity.compose.BackHandler
import app.fraud.ui.TopBar
import app.core.ParcelUtils
import app.theme.AppBrandColors
import app.theme.AppColors
import chat.components.ForwardDialog
import coil.compose.rememberAsyncImagePainter
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.friends.FriendViewModel
import com.garvira.zone.app.util.OSSImageUtils
import kotlinx.coroutines.launch

/**
 * Hosts the whole screen; the caller supplies the navigation callbacks, and the view model
 * defaults to the instance Hilt provides for the current ViewModelStoreOwner.
 */
@Composable
fun AddFriendScreen(
    onNavigateBack: () -> Unit,
    onNavigateToScan: () -> Unit = {},
    onNavigateToChat: (Long, Boolean) -> Unit = { _, _ -> },
    viewModel: FriendViewModel = hiltViewModel()
) {
    val sentRequests by viewModel.sentRequests.collectAsState()
    val uiState by viewModel.uiState.collectAsState()
    // The query lives only in this composition, so it survives recomposition but is lost when the
    // screen leaves composition; the view model never sees it until a search is started.
    var searchQuery by remember { mutableStateOf("") }
    // Local flag for the QR card; it only has a visible effect while uiState.currentUser is
    // non-null.
    var showMyQrDialog by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val snackbarHostState = remember { SnackbarHostState() }
    // A scope tied to this composition is needed because showSnackbar suspends and the permission
    // callback is not a coroutine.
    val scope = rememberCoroutineScope()

    // The scanner is only opened once the camera permission is granted
    val cameraPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            onNavigateToScan()
        } else {
            // A denial only shows a snackbar; tapping scan again goes back through the same
            // permission check.
            scope.launch {
                snackbarHostState.showSnackbar("需要相机权限才能扫一扫")
            }
        }
    }

    // Search is allowed only for a non-blank query while no request is running; e.g. a query of
    // three spaces, or any query while uiState.loading is true, makes both the search key and
    // onSearchClick do nothing.
    val canSearch = searchQuery.isNotBlank() && !uiState.loading

    val onSearchClick = {
        if (canSearch) {
            // Dropping focus from the field before searching lets the soft keyboard close.
            focusManager.clearFocus()
            viewModel.searchUsers(searchQuery)
        }
    }

    // Keyed on Unit, so the view model refreshes once each time the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) { viewModel.refresh() }

    // With contentWindowInsets set to zero the Scaffold adds no system-bar padding, so
    // paddingValues mostly reflects the top bar.
    Scaffold(
        topBar = {
            TopBar(
                title = "添加联系人",
                onBackClick = onNavigateBack,
                actions = {}
            )
        },
        snackbarHost = {
            SnackbarHost(snackbarHostState)
        },
        containerColor = Color.White,
        contentWindowInsets = WindowInsets(0.dp)
    ) { paddingValues ->
        val searchResult = uiState.searchResult

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(Color(0xFFF2F4F7))
        ) {
            AddContactSearchBar(
                query = searchQuery,
                canSearch = canSearch,
                onQueryChange = { searchQuery = it },
                onSearch = onSearchClick
            )

            // A held search result replaces the entry list entirely; clearing the query field does
            // not remove it, because searchResult is owned by the view model.
            if (searchResult != null) {
                // Tapping the row opens a chat with the found user's id, while the add button asks
                // the view model to open the request sheet for that same user.
                UserSearchResultItem(
                    user = searchResult,
                    onClick = { onNavigateToChat(searchResult.id, false) },
                    onAddClick = { viewModel.showSendRequestDialog(searchResult) }
                )
            } else {
                // Scan checks the permission first so an already granted permission skips the
                // system prompt; otherwise the launcher above asks and routes the answer.
                AddFriendNoSearchContent(
                    onMyQrClick = { showMyQrDialog = true },
                    onScanClick = {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED
                        ) {
                            onNavigateToScan()
                        } else {
                            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                        }
                    },
                    onShareClick = { viewModel.shareOfficeWebsite() },
                    modifier = Modifier.fillMaxSize()
                )
            }
        }

        // Both conditions are needed: the sheet requires a user, so if searchResult turns null the
        // sheet disappears even with the flag still set.
        if (uiState.showSendRequestDialog && searchResult != null) {
            // sending mirrors uiState.loading, which the sheet uses to unlock itself after a send;
            // initialMessage is null, so the draft starts empty.
            SendFriendRequestDialog(
                user = searchResult,
                initialMessage = null,
                onDismiss = { viewModel.hideSendRequestDialog() },
                onSend = { message -> viewModel.sendFriendRequest(message) },
                sending = uiState.loading
            )
        }
    }

    // Composed after the Scaffold so it draws above it; its list comes from
    // uiState.allConversations and both callbacks go straight back to the view model.
    if (uiState.showShareWebsiteDialog) {
        ForwardDialog(
            uiState.allConversations,
            0L,
            viewModel::sendOfficeWebsiteToChat,
            viewModel::dismissShareWebsiteDialog
        )
    }

    if (showMyQrDialog) {
        // With no current user loaded the flag can be true while nothing appears, until
        // currentUser arrives.
        uiState.currentUser?.let { user ->
            MyQrCardDialog(
                user = user,
                onDismiss = { showMyQrDialog = false }
            )
        }
    }

    // A success message takes precedence over an error when both are set.
    val message = uiState.successMessage ?: uiState.error
    if (message != null) {
        // Keyed by the text, so a new message restarts the effect; once both values are cleared
        // this block leaves composition, so the same text arriving later still starts a fresh
        // snackbar.
        LaunchedEffect(message) {
            snackbarHostState.showSnackbar(
                message = message,
                duration = SnackbarDuration.Short
            )
            // showSnackbar suspends until the snackbar is dismissed or times out, so clearing
            // happens only afterwards; both fields are cleared whichever one was shown.
            viewModel.clearSuccessMessage()
            viewModel.clearError()
        }
    }
}

/**
 * Centred icon and caption for a search that found nobody; the caller's modifier decides its size
 * and placement.
 */
@Composable
private fun EmptySearchResultView(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = Icons.Default.SearchOff,
            contentDescription = "无搜索结果",
            modifier = Modifier.size(64.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "未找到相关用户",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

/**
 * Draws a drawable resource at a fixed 40dp with no content description, so the text beside it
 * carries the meaning for accessibility.
 */
@Composable
internal fun AddFriendEntryIcon(iconRes: Int) {
    Image(
        painter = painterResource(id = iconRes),
        contentDescription = null,
        modifier = Modifier.size(40.dp)
    )
}

/**
 * Search field in a 37dp pill. While empty, a search icon sits inside the decoration box; once
 * text exists, that icon moves to an overlay on the left and a clear button appears on the right,
 * and the field's padding changes to make room for both.
 */
@Composable
private fun AddContactSearchBar(
    query: String,
    canSearch: Boolean,
    onQueryChange: (String) -> Unit,
    onSearch: () -> Unit
) {
    Box(
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .fillMaxWidth()
            .height(37.dp)
            .background(
                color = Color(0xFFF2F2F2),
                shape = RoundedCornerShape(19.dp)
            )
    ) {
        // Brand colours come from resources when an application context is available, otherwise
        // from the static AppColors fallback; here only primaryColor is used, for the cursor.
        val appContext = AppContextHolder.appContext
        val brandColors = if (appContext == null) {
            AppColors.brandColors
        } else {
            AppBrandColors(
                Color(ContextCompat.getColor(appContext, R.color.brand_primary)),
                Color(ContextCompat.getColor(appContext, R.color.brand_primary_container)),
                Color(ContextCompat.getColor(appContext, R.color.brand_chat_bubble_own))
            )
        }

        // Start padding grows from 12dp to 38dp once there is text, so the overlaid icon (14dp
        // inset plus 16dp size = 30dp) never covers it; the 40dp end padding clears the 34dp clear
        // button. The IME search key re-checks canSearch, the same guard onSearchClick applies.
        BasicTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = if (query.isEmpty()) 12.dp else 38.dp,
                    end = if (query.isEmpty()) 12.dp else 40.dp
                ),
            singleLine = true,
            textStyle = MaterialTheme.typography.bodyMedium.copy(
                color = Color(0xFF333333),
                fontSize = 16.sp,
                lineHeight = 20.sp
            ),
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Search
            ),
            keyboardActions = KeyboardActions(
                onSearch = {
                    if (canSearch) onSearch()
                }
            ),
            cursorBrush = SolidColor(brandColors.primaryColor),
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // Shown only while empty, as a hint, drawn in the same Box as the inner text
                    // field with both aligned to the start.
                    if (query.isEmpty()) {
                        Icon(
                            imageVector = Icons.Default.Search,
                            contentDescription = "搜索",
                            modifier = Modifier
                                .size(16.dp)
                                .offset(x = 1.dp),
                            tint = Color(0xFF9FA5B2)
                        )
                    }
                    innerTextField()
                }
            }
        )

        if (query.isNotEmpty()) {
            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = "搜索",
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 14.dp)
                    .size(16.dp),
                tint = Color(0xFFAFB0B2)
            )
            // Clearing goes through onQueryChange, so the parent's state becomes empty and the bar
            // returns to its empty layout; the view model's search result is left as it is.
            IconButton(
                onClick = { onQueryChange("") },
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(34.dp)
            ) {
                Icon(
                    imageVector = Icons.Default.SearchOff,
                    contentDescription = "清除"
                )
            }
        }
    }
}

/**
 * Shown when there is no search result: a tappable pill that opens the QR card, then the scan and
 * share rows, stacked from the top and centred horizontally.
 */
@Composable
private fun AddFriendNoSearchContent(
    onMyQrClick: () -> Unit,
    onScanClick: () -> Unit,
    onShareClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // clickable comes after background, so the whole 133 by 33dp pill reacts to taps.
        Row(
            modifier = Modifier
                .padding(top = 10.dp)
                .width(133.dp)
                .height(33.dp)
                .background(
                    color = Color(0xFFE5E7FF),
                    shape = RoundedCornerShape(4.dp)
                )
                .clickable(onClick = onMyQrClick),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // Same resource-or-fallback colour choice as the search bar, used here for the pill's
            // label colour.
            val appContext = AppContextHolder.appContext
            val brandColors = if (appContext == null) {
                AppColors.brandColors
            } else {
                AppBrandColors(
                    Color(ContextCompat.getColor(appContext, R.color.brand_primary)),
                    Color(ContextCompat.getColor(appContext, R.color.brand_primary_container)),
                    Color(ContextCompat.getColor(appContext, R.color.brand_chat_bubble_own))
                )
            }
            Text(
                text = "我的二维码：",
                fontSize = 14.sp,
                lineHeight = 18.sp,
                color = brandColors.primaryColor
            )
            Spacer(modifier = Modifier.width(8.dp))
            Icon(
                imageVector = Icons.Default.QrCode2,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Color(0xFF1A1A1A)
            )
        }

        // The 22dp top padding is passed in and applied before the row's height and clickable in
        // AddContactActionRow, so the gap is not part of the touch area.
        AddContactActionRow(
            icon = { AddFriendEntryIcon(R.drawable.ic_feature_scan_qr) },
            title = "扫一扫",
            subtitle = "扫描二维码名片",
            onClick = onScanClick,
            modifier = Modifier.padding(top = 22.dp)
        )
        AddContactActionRow(
            icon = { AddFriendEntryIcon(R.drawable.ic_feature_group_chat) },
            title = "分享给好友",
            subtitle = "分享链接给好友，一起来玩吧",
            onClick = onShareClick,
            modifier = Modifier.padding(top = 22.dp)
        )
    }
}

/**
 * A 56dp full-width row: a fixed 40dp icon slot, a title and subtitle column that takes all
 * leftover width through weight(1f), and a trailing chevron. Title and subtitle are single-line
 * with the default clipping, so long text is cut rather than ellipsised.
 */
@Composable
private fun AddContactActionRow(
    icon: @Composable () -> Unit,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp)
            .clickable(onClick = onClick)
            .padding(start = 14.dp, end = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The fixed box keeps the text column aligned even if an icon is drawn at another size.
        Box(
            modifier = Modifier.size(40.dp),
            contentAlignment = Alignment.Center
        ) {
            icon()
        }
        Spacer(modifier = Modifier.width(25.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                title,
                fontSize = 16.sp,
                lineHeight = 20.sp,
                maxLines = 1,
                color = Color(0xFF333333)
            )
            Text(
                subtitle,
                fontSize = 14.sp,
                lineHeight = 18.sp,
                maxLines = 1,
                color = Color(0xFFAFB0B2),
                modifier = Modifier.padding(top = 3.dp)
            )
        }
        Icon(
            imageVector = Icons.Default.ChevronRight,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = Color(0xFFAFB0B2)
        )
    }
}

/**
 * Renders one found user as a 62dp white row. The avatar is resolved from the local cache first
 * and only then from a remote URL, falling back to a person icon; the label prefers nickname over
 * username.
 */
@Composable
fun UserSearchResultItem(
    user: User,
    onClick: () -> Unit,
    onAddClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(62.dp)
            .background(Color.White)
            .clickable(onClick = onClick)
            .padding(start = 15.dp, end = 15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Lookup order: the AvatarFileCache result for user.avatar; if that is null, a non-blank
        // avatar value is turned into a URL by OSSImageUtils.getAvatarUrl; a null or blank avatar
        // yields null and the placeholder icon.
        val avatarUrl = AvatarFileCache.getLocalFile(user.avatar)
            ?: user.avatar?.takeIf { it.isNotBlank() }?.let { OSSImageUtils.getAvatarUrl(it) }

        // Clipping before background makes the grey fill follow the brand avatar shape.
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(ParcelUtils.brandAvatarShape())
                .background(Color(0xFFEDEDED)),
            contentAlignment = Alignment.Center
        ) {
            if (avatarUrl != null) {
                Image(
                    painter = rememberAsyncImagePainter(avatarUrl),
                    contentDescription = "头像",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                Icon(
                    imageVector = Icons.Default.Person,
                    contentDescription = "头像",
                    modifier = Modifier.size(22.dp),
                    tint = Color(0xFF8E8E93)
                )
            }
        }

        Spacer(modifier = Modifier.width(12.dp))

        // The elvis only falls back for a null nickname, so an empty nickname gives an empty label
        // here, unlike MyQrCardDialog, which also skips blank nicknames.
        Text(
            text = user.nickname ?: user.username,
            modifier = Modifier.weight(1f),
            color = Color(0xFF333333),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )

        // The button handles its own tap, so pressing it calls onAddClick without also firing the
        // row's onClick.
        Button(
            onClick = onAddClick,
            modifier = Modifier
                .height(32.dp)
                .widthIn(min = 64.dp),
            shape = RoundedCornerShape(16.dp),
            elevation = null,
            contentPadding = PaddingValues(horizontal = 14.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFFE3E3E3),
                contentColor = Color(0xFF333333)
            )
        ) {
            Text("添加")
        }
    }
}

/**
 * Bottom-anchored overlay for sending a friend request with an optional note of at most 50
 * characters. It keeps its own isSending flag so the controls lock as soon as Send is tapped, and
 * it releases that flag when the caller's sending goes back to false. Tapping the dimmed area, the
 * close icon or Cancel dismisses it, except while a send is in progress.
 */
@Composable
fun SendFriendRequestDialog(
    user: User,
    initialMessage: String? = null,
    onDismiss: () -> Unit,
    onSend: (String?) -> Unit,
    modifier: Modifier = Modifier,
    sending: Boolean = false
) {
    // The prefilled text comes from initialMessage: trimmed, then, if non-blank, prefixed with 我是
    // and cut to 50 characters. E.g. "  Ann " gives "我是Ann"; null or whitespace gives an empty
    // string. The prefix counts toward the 50, so a 60-character name keeps only its first 48
    // characters.
    val defaultMessage = remember(initialMessage) {
        (initialMessage ?: "").trim()
            .let { if (it.isNotBlank()) "我是$it".take(50) else "" }
    }
    // Keyed by user.id, so the draft starts over when the sheet is reused for a different user.
    var message by remember(user.id) { mutableStateOf(defaultMessage) }

    // Set directly in the Send handler, so the controls disable on the next recomposition without
    // waiting for the view model to raise sending.
    var isSending by remember(user.id) { mutableStateOf(false) }
    // Shared by the backdrop and card clickables, both with no indication, so neither shows a
    // ripple.
    val dismissInteractionSource = remember { MutableInteractionSource() }
    val scrollState = rememberScrollState()
    val focusManager = LocalFocusManager.current

    // Every dismiss path clears focus first, so the keyboard is hidden before the sheet goes away.
    val dismissDialog = {
        focusManager.clearFocus()
        onDismiss()
    }

    // Resets both values when the user or the prefilled text changes; remember(user.id) alone
    // would not pick up a new defaultMessage for the same user.
    LaunchedEffect(user.id, defaultMessage) {
        isSending = false
        message = defaultMessage
    }

    // A send that ends with the dialog still open (a failure) makes it usable again.
    LaunchedEffect(sending) { if (!sending) isSending = false }

    // System back always dismisses, including during a send, because this handler does not check
    // isSending.
    BackHandler(onBack = dismissDialog)

    // imePadding shrinks the box by the keyboard height, so the bottom-aligned card stays above
    // the keyboard.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .imePadding()
            .semantics { contentDescription = "friend_request_overlay" }
            .testTag("friend_request_overlay"),
        contentAlignment = Alignment.BottomCenter
    ) {
        // Dimmed backdrop; tapping it closes the dialog
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0x4D000000))
                .clickable(
                    interactionSource = dismissInteractionSource,
                    indication = null,
                    enabled = !isSending
                ) {
                    // The clickable is disabled while isSending, so a tap on the backdrop during a
                    // send does nothing.
                    dismissDialog()
                }
        )

        // The empty clickable consumes taps on the card so they never fall through to the backdrop
        // and close the sheet.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(
                    top = 10.dp,
                    bottom = 10.dp
                )
                .clickable(
                    interactionSource = dismissInteractionSource,
                    indication = null
                ) { },
            shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            // Scrollable so the field and buttons stay reachable when the keyboard leaves little
            // height.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(scrollState)
                    .padding(horizontal = 20.dp)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp, bottom = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "发送好友申请",
                        fontSize = 14.sp,
                        color = Color(0xFFB2B2B2),
                        modifier = Modifier.align(Alignment.CenterVertically)
                    )

                    Spacer(
                        modifier = Modifier.weight(1f)
                    )

                    IconButton(
                        onClick = {
                            if (!isSending) {
                                dismissDialog()
                            }
                        },
                        modifier = Modifier.size(18.dp),
                        enabled = !isSending
                    ) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "关闭",
                            tint = if (isSending) Color.Gray.copy(alpha = 0.5f)
                            else Color(0xFFB2B2B2),
                            modifier = Modifier.size(18.dp)
                        )
                    }
                }

                HorizontalDivider(color = Color(0xFFEBEEF2))

                Spacer(modifier = Modifier.height(20.dp))

                // Input is cut to 50 characters on every change, so typing or pasting past the
                // limit keeps only the first 50; the field is disabled during a send.
                BasicTextField(
                    value = message,
                    onValueChange = { message = it.take(50) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp),
                    textStyle = TextStyle(
                        fontSize = 14.sp,
                        color = Color(0xFF333333)
                    ),
                    enabled = !isSending,
                    decorationBox = { innerTextField ->
                        Box {
                            // The placeholder shows only while the draft is empty and is overlaid
                            // by the inner text field in the same Box.
                            if (message.isEmpty()) {
                                Text(
                                    text = if (isSending) "正在发送..." else "输入申请留言（50字以内）",
                                    color = if (isSending) Color(0xFF007AFF)
                                    else Color(0xFFB2B2B2),
                                    fontSize = 14.sp
                                )
                            }
                            innerTextField()
                        }
                    }
                )

                Spacer(modifier = Modifier.height(24.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally)
                        .padding(bottom = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Button(
                        onClick = dismissDialog,
                        modifier = Modifier
                            .weight(1f)
                            .height(51.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFF3F8FF),
                            contentColor = Color(0xFF007AFF)
                        ),
                        shape = RoundedCornerShape(10.dp),
                        enabled = !isSending
                    ) {
                        Text(
                            text = "取消",
                            color = Color(0xFF007AFF),
                            textAlign = TextAlign.Center,
                            fontSize = 16.sp
                        )
                    }

                    // Send is enabled only for a draft with non-whitespace content and no send in
                    // progress; e.g. a draft of only spaces keeps it disabled.
                    val isEnabled = message.isNotBlank() && !isSending

                    // Trims the draft, locks the sheet and hides the keyboard before passing the
                    // text to the caller; the sheet itself stays open until the caller stops
                    // showing it.
                    Button(
                        onClick = {
                            val currentMessage = message.trim()
                            isSending = true
                            focusManager.clearFocus()
                            onSend(currentMessage.ifBlank { null })
                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(51.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (isEnabled) Color(0xFF007AFF)
                            else Color(0xFF007AFF).copy(alpha = 0.4f),
                            contentColor = Color.White
                        ),
                        shape = RoundedCornerShape(10.dp),
                        enabled = isEnabled
                    ) {
                        // A spinner replaces the label for as long as isSending is true.
                        if (isSending) CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = Color.White,
                            strokeWidth = 2.dp
                        )
                        else Text(
                            text = "发送",
                            textAlign = TextAlign.Center,
                            fontSize = 16.sp
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun MyQrCardDialog(
    user: User,
    onDismiss: () -> Unit
) {
    // A null or blank nickname falls back to username.
    val displayName = user.nickname?.takeIf { it.isNotBlank() } ?: user.username
    // Region text is 未设置 when both parts are blank, otherwise whichever part is present, or both
    // joined with no separator; e.g. province 广东 and city 深圳 give 广东深圳.
    val regionText = buildString {
        val province = user.province.orEmpty()
        val city = user.city.orEmpty()
        when {
            province.isBlank() && city.isBlank() -> append("未设置")
            province.isBlank() -> append(city)
            city.isBlank() -> append(province)
            else -> append(province).append(city)
        }
    }

    val qrBitmap = remember(user.id, displayName) {
        // The display name is percent-encoded so spaces and symbols survive in the query; e.g.
        // "Ann Lee" becomes Ann%20Lee.
        val qrUrl = "qrapp://user/${user.id}?name=${Uri.encode(displayName)}"
        val writer = MultiFormatWriter()
        // The matrix is requested at 640 by 640 to match the bitmap and the loop bounds below.
        val bitMatrix = writer.encode(qrUrl, BarcodeFormat.QR_CODE, 640, 640)
        // Dark modules are drawn black, everything else white
        Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888).apply {
            // 640 × 640 = 409,600 setPixel calls, run during composition the first time the card
            // appears and whenever the remember keys change.
            for (x in 0 until 640) {
                for (y in 0 until 640) {
                    setPixel(x, y, if (bitMatrix[x, y]) 0xFF000000.toInt() else 0xFFFFFFFF.toInt())
                }
            }
        }
    }

    // The close button and a tap outside both call onDismiss, which resets the caller's flag.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text("关闭")
            }
        },
        title = {
            Text("我的二维码")
        },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFFFFFFF))
                    .padding(start = 22.dp, end = 22.dp, top = 26.dp, bottom = 18.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // IntrinsicSize.Min makes this 220dp row as tall as its taller column, so
                    // SpaceBetween in the left column can push the name down to the bottom edge.
                    // The 12dp spacer leaves (220 - 12) / 2 = 104dp for each weighted column.
                    Row(
                        modifier = Modifier
                            .width(220.dp)
                            .height(IntrinsicSize.Min),
                        verticalAlignment = Alignment.Top
                    ) {
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.SpaceBetween,
                            horizontalAlignment = Alignment.Start
                        ) {
                            MyQrCardAvatar(user, displayName)
                            Text(
                                text = displayName,
                                color = Color(0xFF000000),
                                fontSize = 15.sp,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                        Spacer(modifier = Modifier.width(12.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            // Phone falls back to 未设置 when null; the 微信号 line shows the username.
                            Text("手机：${user.phone ?: "未设置"}", color = Color(0xFF7E7E7E), fontSize = 12.sp)
                            Text("微信号：${user.username}", color = Color(0xFF7E7E7E), fontSize = 12.sp)
                            Text("地区：$regionText", color = Color(0xFF7E7E7E), fontSize = 12.sp)
                            Text(
                                text = "扫一扫上面的二维码图案，加我为好友",
                                color = Color(0xFF7E7E7E),
                                fontSize = 10.sp,
                                modifier = Modifier.padding(top = 2.dp)
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(6.dp))

                // The 640px bitmap is scaled into a 226dp box.
                Image(
                    bitmap = qrBitmap.asImageBitmap(),
                    contentDescription = "我的二维码",
                    modifier = Modifier.size(226.dp)
                )
            }
        },
        containerColor = Color.White
    )
}

/**
 * Avatar for the QR card, using the same cache-then-URL lookup as the search row but calling
 * getAvatarUrl with true; with no URL it shows the first character of the name.
 */
@Composable
internal fun MyQrCardAvatar(user: User, displayName: String) {
    val avatarUrl = AvatarFileCache.getLocalFile(user.avatar)
        ?: user.avatar?.takeIf { it.isNotBlank() }?.let { OSSImageUtils.getAvatarUrl(it, true) }

    Box(
        modifier = Modifier
            .size(45.dp)
            .clip(ParcelUtils.brandAvatarShape())
            .background(Color(0xFFEAECEF)),
        contentAlignment = Alignment.Center
    ) {
        if (avatarUrl != null) {
            Image(
                painter = rememberAsyncImagePainter(avatarUrl),
                contentDescription = "头像",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            // take(1) then ifBlank: "Ann" gives A, while an empty name or one starting with a
            // space gives ?.
            Text(
                text = displayName.take(1).ifBlank { "?" },
                color = Color(0xFF666666),
                fontWeight = FontWeight.Medium,
                fontSize = 18.sp
            )
        }
    }
}
