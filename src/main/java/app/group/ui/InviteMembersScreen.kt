/*
 * Two composables share one multi-select friend list. The groupId overload loads the group,
 * excludes its current members and sends the chosen ids to GroupViewModel.inviteMembers. It passes
 * success handling to InviteSuccessHandler and shows each error for two seconds. The general
 * overload reads friends from FriendViewModel, filters them by a search query, splits them into
 * letter sections with header positions and hands everything to ContactMultiSelectLambda to draw.
 * Selected ids are kept as strings, seeded from selectedMemberIds on first composition only, and
 * turned back into Long on confirm.
 */
package app.group.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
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
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.core.ParcelUtils
import app.fraud.ui.AppTopBar
import coil.compose.AsyncImage
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.presentation.friends.FriendViewModel
import com.garvira.zone.app.presentation.group.GroupViewModel
import common.nameInitial
import kotlinx.coroutines.delay

/**
 * 邀请好友入群：列出不在群内的好友，确认后发出邀请，成功即返回。
 */
@Composable
fun InviteMembersScreen(
    groupId: Long,
    onBack: () -> Unit,
    viewModel: GroupViewModel = hiltViewModel(),
    friendViewModel: FriendViewModel = hiltViewModel()
) {
    val members by viewModel.membersFlow.collectAsState()
    // Kept as a State object as well as being delegated, because InviteSuccessHandler takes the
    // holder itself rather than a snapshot value.
    val uiStateHolder = viewModel.groupDetailFlow.collectAsState()
    val uiState by uiStateHolder
    var snackbarMessage by remember { mutableStateOf<String?>(null) }

    LaunchedEffect(groupId) {
        viewModel.loadGroup(groupId)
    }
    LaunchedEffect(uiState.operationSuccess) {
        // InviteSuccessHandler builds a handler that is invoked with this effect's coroutine
        // scope. It runs on every change of operationSuccess, including a change back to false.
        InviteSuccessHandler(viewModel, onBack, uiStateHolder)(this)
    }
    LaunchedEffect(uiState.error) {
        uiState.error?.let {
            snackbarMessage = it
            // The message stays for 2000 ms. A new error value restarts this effect and cancels
            // the pending clear, so the new message gets its own full two seconds.
            delay(2000)
            snackbarMessage = null
            viewModel.clearTransientState()
        }
    }

    // Members are matched by userId against each friend's friendId. excludedIds is rebuilt on
    // every recomposition, but the remember below compares lists by content, so an equal list does
    // not refilter.
    InviteMembersScreen(
        title = "邀请成员",
        confirmText = "邀请",
        onBack = onBack,
        onConfirm = { selectedIds -> viewModel.inviteMembers(groupId, selectedIds) },
        excludedIds = members.map { it.userId },
        isSubmitting = uiState.isLoading,
        snackbarMessage = snackbarMessage,
        friendViewModel = friendViewModel
    )
}

/**
 * 好友多选：已在 [excludedIds] 中的好友不列出，[selectedMemberIds] 为初始选中。
 */
@Composable
fun InviteMembersScreen(
    title: String,
    confirmText: String,
    onBack: () -> Unit,
    onConfirm: (List<Long>) -> Unit,
    selectedMemberIds: List<Long> = emptyList(),
    emptyTitle: String = "暂无可邀请的好友",
    emptyHint: String = "请先添加好友",
    excludedIds: List<Long> = emptyList(),
    isSubmitting: Boolean = false,
    snackbarMessage: String? = null,
    friendViewModel: FriendViewModel = hiltViewModel()
) {
    val friends by friendViewModel.friends.collectAsState()
    val friendUiState by friendViewModel.uiState.collectAsState()
    // Passed to ContactMultiSelectLambda as the State object itself, not as its value, so the
    // search field and the filter below share it.
    val searchQuery = remember { mutableStateOf("") }
    // 选中的好友 ID（字符串），与列表行 ComposeLambda 的选择项一致
    val selectedIds = remember { selectedMemberIds.map { it.toString() }.toMutableStateList() }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    // Recomputed only when the friends list or the excluded ids change in content. Each friend is
    // checked by a linear scan of excludedIds.
    val candidates = remember(friends, excludedIds) { friends.filter { it.friendId !in excludedIds } }
    // The query is trimmed first, so an all-space query matches everyone. Matching is
    // case-insensitive on the display name: " ali " matches a remark of "Alice".
    val filtered = remember(candidates, searchQuery.value) {
        val query = searchQuery.value.trim()
        candidates.filter { query.isEmpty() || friendDisplayName(it).contains(query, ignoreCase = true) }
    }
    // A name whose initial is a single letter A–Z goes under that letter. Anything else, such as a
    // lowercase "b" or a longer initial, goes under "#". Sections run A..Z and then "#", and
    // letters with no friends are left out.
    val sections = remember(filtered) {
        filtered
            .groupBy { friend -> nameInitial(friendDisplayName(friend)).let { if (it.length == 1 && it.first() in 'A'..'Z') it else "#" } }
            .let { grouped -> (('A'..'Z').map { it.toString() } + "#").mapNotNull { key -> grouped[key]?.let { InviteFriendSection(key, it) } } }
    }
    // 每个字母的吸顶标题在列表中的位置（标题本身也占一项）
    val letterIndex = remember(sections) {
        // Each section takes one header row plus one row per friend. For example, with sections A
        // (2 friends) and C (3), A maps to 0 and C to 3.
        var index = 0
        sections.associate { section -> (section.letter to index).also { index += 1 + section.friends.size } }
    }

    Scaffold(
        containerColor = Color.White,
        topBar = {
            AppTopBar(
                title = title,
                onBack = onBack,
                actions = {
                    // Nothing is sent while no one is selected or a request is running.
                    TextButton(
                        onClick = { onConfirm(selectedIds.map { it.toLong() }) },
                        enabled = selectedIds.isNotEmpty() && !isSubmitting
                    ) {
                        // With three selected and confirmText "邀请", the button reads "邀请(3)".
                        Text(if (selectedIds.isEmpty()) confirmText else "$confirmText(${selectedIds.size})")
                    }
                }
            )
        },
        content = ContactMultiSelectLambda(
            friendUiState.loading, candidates, emptyTitle, emptyHint, snackbarMessage, filtered,
            searchQuery, listState, sections, selectedIds, letterIndex, scope
        )
    )
}

/**
 * A centered title over a smaller hint, 8dp apart.
 */
@Composable
fun InviteEmptyState(title: String, hint: String, modifier: Modifier = Modifier) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(title, color = primaryTextColor, fontSize = 16.sp)
        Spacer(Modifier.height(8.dp))
        Text(hint, color = secondaryTextColor, fontSize = 14.sp)
    }
}

// 备注优先，其次昵称、用户名
fun friendDisplayName(friend: Friend): String =
    friend.remark?.takeIf { it.isNotBlank() }
        ?: friend.friendInfo?.nickname?.takeIf { it.isNotBlank() }
        ?: friend.friendInfo?.username?.takeIf { it.isNotBlank() }
        ?: "用户${friend.friendId}"

/**
 * Delegates to the group-member search field so both lists share one search field.
 */
@Composable
fun InviteSearchField(value: String, onValueChange: (String) -> Unit, modifier: Modifier = Modifier) {
    GroupMemberSearchField(value, onValueChange, modifier)
}

@Composable
fun InviteSectionHeader(letter: String) {
    GroupMemberSectionHeaderText(letter)
}

@Composable
fun InviteSelectionIndicator(selected: Boolean) {
    SelectionIndicator(selected)
}

@Composable
fun InviteFriendItem(
    item: Friend,
    isSelected: Boolean,
    onToggleSelection: () -> Unit
) {
    val displayName = friendDisplayName(item)
    // A blank avatar string counts as no avatar, so the placeholder icon is drawn.
    val avatarUrl = item.friendInfo?.avatar?.takeIf { it.isNotBlank() }
    val shape = ParcelUtils.brandAvatarShape()
    Row(
        modifier = Modifier.fillMaxWidth().height(70.dp).clickable(onClick = onToggleSelection).padding(start = 22.dp, end = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        InviteSelectionIndicator(isSelected)
        Spacer(Modifier.width(24.dp))
        if (avatarUrl != null) {
            AsyncImage(
                model = AvatarFileCache.getLocalFile(avatarUrl) ?: avatarUrl,
                contentDescription = displayName,
                modifier = Modifier.size(44.dp).clip(shape),
                contentScale = ContentScale.Crop
            )
        } else {
            Box(modifier = Modifier.size(44.dp).clip(shape).background(Color(0xFFE9EAEC)), contentAlignment = Alignment.Center) {
                Icon(Icons.Default.Person, contentDescription = displayName, modifier = Modifier.size(26.dp), tint = Color(0xFF8A8A8A))
            }
        }
        Spacer(Modifier.width(14.dp))
        // weight(1f) gives the name the width left after the indicator and avatar, so a long name
        // is cut with an ellipsis.
        Text(displayName, color = primaryTextColor, fontSize = 18.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
    }
}
