/*
 * Builds the contact page from FriendViewModel and two app-wide holders. FriendListScreen filters
 * the friend flow by the search text, groups it with friendSections, and maps each letter to the
 * list position of its header. FriendListScreenContent takes that state and draws the search bar,
 * the list body and the letter index over it. Effects keyed on the sections keep the current
 * letter in step with the list. A snackbar shows the view model's success or error text, and a
 * forward dialog opens while the share flag is set.
 */
package friends.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import androidx.hilt.navigation.compose.hiltViewModel
import chat.components.ForwardDialog
import com.garvira.zone.app.data.remote.FriendRequestBadgeHolder
import com.garvira.zone.app.data.remote.TenantSettingsHolder
import com.garvira.zone.app.domain.model.FriendStatus

/**
 * Stateless screen body: search bar above the list, with the letter index overlaid at the right
 * edge. Only searchQuery and toastMessage are written here.
 */
@Composable
fun FriendListScreenContent(
    padding: PaddingValues,
    letterIndexMap: Map<String, Int>,
    friendScope: CoroutineScope,
    listState: LazyListState,
    searchQuery: MutableState<String>,
    viewModel: FriendViewModel,
    onRequestsClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onInviteClick: () -> Unit,
    friends: List<Friend>,
    onRetry: () -> Unit,
    onFriendClick: (Long) -> Unit,
    pendingCount: State<Int>,
    uiState: State<FriendUiState>,
    requestList: State<List<FriendSection>>,
    toastMessage: MutableState<String?>
) {

    // The Column fills the Box and the index is a later child, so it is drawn over the list at the
    // right edge.
    Box(modifier = Modifier.fillMaxSize().padding(padding)) {
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top) {
            // The field renders searchQuery, so each edit is stored locally and also sent to the
            // view model.
            FriendSearchBar(
                value = searchQuery.value,
                onValueChange = { q ->
                    searchQuery.value = q
                    viewModel.onSearchQueryChange(q)
                },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 7.dp)
            )
            // A blank query picks the no-friends text and the blank flag. weight(1f) gives the
            // body the height left under the search bar.
            ButtonComposables.friendListScreen(
                pendingCount = pendingCount.value,
                onRequestsClick = onRequestsClick,
                onSettingsClick = onSettingsClick,
                onInviteClick = onInviteClick,
                viewModel::shareOfficeWebsite,
                uiState.value.isOpeningFileAssistant,
                uiState.value.loading,
                friends,
                requestList.value.size,
                if (searchQuery.value.isBlank()) "暂无好友" else "暂无匹配好友",
                searchQuery.value.isBlank(),
                listState,
                onRetry,
                onFriendClick,
                Modifier.weight(1f)
            )
        }
        // The index is shown only after loading ends and while requestList has entries.
        if (!uiState.value.loading && requestList.value.isNotEmpty()) {
            // The first callback jumps back to the top of the list.
            ButtonComposables.friendGroupList(
                letterIndexMap = letterIndexMap,
                message = toastMessage.value,
                { friendScope.launch { listState.scrollToItem(0) } },
                { letter ->
                    toastMessage.value = letter
                    // Letters missing from letterIndexMap still show the toast but do not scroll.
                    letterIndexMap[letter]?.let { index ->
                        friendScope.launch { listState.scrollToItem(index) }
                    }
                },
                Modifier.align(Alignment.CenterEnd).padding(end = 8.dp)
            )
        }
    }
}

/**
 * 通讯录：搜索、快捷入口（新的朋友与其未读数、分享官网、添加好友、扫一扫）、按字母分组的好友、
 * 右侧字母索引、好友数，顶栏有添加按钮。拉黑的好友不在列表中。
 */
@Composable
fun FriendListScreen(
    onOpenContact: (Long) -> Unit,
    onNavigate: (String) -> Unit,
    viewModel: FriendViewModel = hiltViewModel()
) {
    val uiState = viewModel.uiState.collectAsState()
    val allFriends by viewModel.friends.collectAsState()
    // The request badge count and the tenant settings come from app-wide holders, not from the
    // view model.
    val pendingCount = FriendRequestBadgeHolder.count.collectAsState()
    val settings = TenantSettingsHolder.settings.collectAsState()
    // Holds the text as typed; filtering trims its own copy, so leading or trailing spaces never
    // change which friends match.
    val searchQuery = remember { mutableStateOf("") }
    // 当前字母：加载后为第一组，点按索引时为所点字母
    val currentLetter = remember { mutableStateOf<String?>(null) }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    // Recomputed only when the friend flow or the typed text changes.
    val friends = remember(allFriends, searchQuery.value) {
        val query = searchQuery.value.trim()
        // Blocked friends are always dropped. An empty trimmed query keeps all the rest; otherwise
        // a friend stays when any non-null remark, nickname or username contains the query,
        // ignoring case, e.g. li matches the nickname Alice.
        allFriends.filter { it.status != FriendStatus.BLOCKED }.filter { friend ->
            query.isEmpty() || listOfNotNull(friend.remark, friend.friendInfo?.nickname, friend.friendInfo?.username)
                .any { it.contains(query, ignoreCase = true) }
        }
    }
    // These sections are grouped again here, apart from the ones inside friendListScreen; this
    // copy drives the index map, the index visibility and the effects.
    val sections = remember(friends) { friendSections(friends) }
    // A State that always holds the latest sections, passed down as requestList.
    val sectionState = rememberUpdatedState(sections)
    // 每组标题在列表中的位置：第 0 项是快捷入口
    val letterIndexMap = remember(sections) {
        // Each section takes one header row plus one row per friend: with A holding 2 friends and
        // B 3, A maps to 1 and B to 4.
        var index = 1
        sections.associate { section -> (section.letter to index).also { index += 1 + section.friends.size } }
    }

    // Keyed on sections, so it runs again after every change to the filter or the data.
    LaunchedEffect(sections) { FirstItemNameUpdater(sections, currentLetter).update() }
    // Restarted whenever the list state or the sections change; currentLetter is the same state
    // the letter taps write as toastMessage.
    LaunchedEffect(listState, sections) { ScrollStateCollector(listState, sections, currentLetter as MutableState<Any?>)() }
    // A success message wins over an error when both are set.
    val message = uiState.value.successMessage ?: uiState.value.error
    // Keyed on the text, so it fires only when the message changes; the same text twice in a row,
    // with no change between, is not shown again.
    LaunchedEffect(message) { ShowSnackbarSuspendLambda(snackbarHostState, viewModel, message)(this) }

    // The top bar's add action goes to add_friend, the same route as the 添加好友 entry.
    Scaffold(
        containerColor = Color.White,
        topBar = { FriendListTitleLambda({ onNavigate("add_friend") }, settings)() },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        // 设置位为「扫一扫」，邀请位为「添加好友」
        FriendListScreenContent(
            padding, letterIndexMap, scope, listState, searchQuery, viewModel,
            onRequestsClick = { onNavigate("friend_requests") },
            onSettingsClick = { onNavigate("scan_qr") },
            onInviteClick = { onNavigate("add_friend") },
            friends = friends,
            onRetry = viewModel::refresh,
            onFriendClick = onOpenContact,
            pendingCount = pendingCount,
            uiState = uiState,
            requestList = sectionState,
            toastMessage = currentLetter
        )
    }

    // While showShareWebsiteDialog is true, the dialog is built after the Scaffold with the
    // conversation list and the view model's send and dismiss handlers.
    if (uiState.value.showShareWebsiteDialog) {
        ForwardDialog(
            uiState.value.allConversations,
            0L,
            viewModel::sendOfficeWebsiteToChat,
            viewModel::dismissShareWebsiteDialog
        )
    }
}
