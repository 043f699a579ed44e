/*
 * Renders a group's member screen in one of four modes picked by the mode string: a role-grouped
 * list with an action sheet for managers, a letter-indexed multi-select for choosing admins or
 * muted members, and a single-pick list for handing over ownership. GroupMembersScreen collects
 * the member, count, group and detail flows from GroupViewModel and works out the viewer's role.
 * It narrows the members to a candidate list for the mode, filters that by the search text, and
 * hands the result to one content composable. Selections and open dialogs are state inside
 * GroupMembersScreen and become view-model calls; after a successful operation in any mode other
 * than "all", the screen resets the view-model state and navigates back. The remaining composables
 * are rows, headers, avatars and a search field shared by the lists, and getMemberDisplayName
 * supplies the name used for display, search and letter grouping.
 */
package app.group.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.presentation.group.GroupViewModel
import common.nameInitial
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import app.core.ParcelUtils

/**
 * Shared look of the lists; sectionHeaderBackground reuses pageBackground, so section headers
 * blend into the page behind the white rows.
 */
val pageBackground = Color(0xFFF6F6F6)
val searchFieldBackground = Color(0xFFEDEDED)
val sectionHeaderBackground = pageBackground
val secondaryTextColor = Color(0xFFAFB0B2)
val primaryTextColor = Color(0xFF333333)
val headerHeight = 33.dp
val horizontalPadding = 16.dp
/**
 * Used both as the end padding of SelectableMemberItem and as the end inset of
 * MemberSelectionDivider, so the divider stops where the row content stops.
 */
val itemInset = 52.dp

/**
 * Owns every piece of screen state and passes plain lists and callbacks down; the content
 * composables hold no selection state of their own.
 */
@Composable
fun GroupMembersScreen(
    groupId: Long,
    ownerId: Long,
    onNavigateBack: () -> Unit,
    onNavigateToUserProfile: (Long) -> Unit,
    onNavigateToChat: (Long) -> Unit = {},
    mode: String = "all", // "all" | "admin" | "muted" | "transfer"
    viewModel: GroupViewModel = hiltViewModel()
) {
    // All four flows are collected here, so any emission recomposes the screen and recomputes the
    // remembered values derived from them.
    val members by viewModel.membersFlow.collectAsState()
    val totalMembers by viewModel.totalMembersFlow.collectAsState()
    val group by viewModel.currentGroup.collectAsState()
    val uiState by viewModel.groupDetailFlow.collectAsState()
    // ownerId is used as the viewing user's id here: it looks up that user's role in the list, and
    // further down it marks the "我" badge. Until the user appears in members, the role falls back
    // to the role on the group detail, then to MEMBER.
    val myRole = remember(members, ownerId, group) { members.find { it.userId == ownerId }?.role ?: group?.myRole ?: GroupRole.MEMBER }
    // Wider than myRole alone: it is also true when the group detail reports OWNER or ADMIN, or
    // when the group's ownerId equals the viewing id. The 0L check means a zero id never qualifies
    // through that last rule. It only gates opening the action sheet.
    val isAdmin = myRole == GroupRole.OWNER || myRole == GroupRole.ADMIN || group?.myRole == GroupRole.OWNER || group?.myRole == GroupRole.ADMIN || (ownerId != 0L && group?.ownerId == ownerId)
    var selectedMember by remember { mutableStateOf<GroupMember?>(null) }
    var sheetVisible by remember { mutableStateOf(false) }
    // Keyed on mode, so switching mode starts with an empty search.
    var searchQuery by remember(mode) { mutableStateOf("") }
    var transferTarget by remember { mutableStateOf<GroupMember?>(null) }
    // Both selection sets are keyed on groupId and mode, so they start empty for another group or
    // mode until the preselect effect below fills them.
    var selectedTargetIds by remember(groupId, mode) { mutableStateOf(emptySet<Long>()) }
    var initialSelectedIds by remember(groupId, mode) { mutableStateOf(emptySet<Long>()) }
    // Candidate list per mode: the owner is never a candidate for admin or transfer. For muted,
    // the viewer and the owner are always dropped; an OWNER viewer may mute admins and members, an
    // ADMIN viewer only MEMBER rows, and any other viewer gets an empty list, which shows the
    // empty text.
    val baseMembers = remember(members, mode, ownerId, myRole) {
        when (mode) {
            "admin" -> members.filter { it.role != GroupRole.OWNER }
            "muted" -> members.filter { it.userId != ownerId && it.role != GroupRole.OWNER && (myRole == GroupRole.OWNER || (myRole == GroupRole.ADMIN && it.role == GroupRole.MEMBER)) }
            "transfer" -> members.filter { it.role != GroupRole.OWNER }
            else -> members
        }
    }
    // Blank search returns the candidates as they are. Otherwise the trimmed query is matched
    // case-insensitively against the display name, nickname and username, and as a plain substring
    // of the numeric id, so "12" matches userId 3125.
    val displayList = remember(baseMembers, searchQuery) {
        if (searchQuery.isBlank()) baseMembers else baseMembers.filter {
            val q = searchQuery.trim()
            q.isBlank() || getMemberDisplayName(it).contains(q, ignoreCase = true) || (it.userInfo?.nickname?.contains(q, ignoreCase = true) == true) || (it.userInfo?.username?.contains(q, ignoreCase = true) == true) || it.userId.toString().contains(q)
        }
    }
    // Prefers the separate total count, then the group's memberCount, then 0; it may differ from
    // members.size.
    val memberCount = totalMembers ?: group?.memberCount ?: 0

    // Only the "all" title shows the count, so it is the only one that depends on memberCount.
    val pageTitle = remember(memberCount, mode) {
        when (mode) {
            "transfer" -> "选择新群主"
            "muted" -> "添加禁言成员"
            "admin" -> "添加管理员"
            else -> "群成员 ($memberCount)"
        }
    }
    val emptyText = when (mode) {
        "transfer" -> "暂无可转让的成员"
        "muted" -> "暂无可禁言成员"
        "admin" -> "暂无可设置管理员的成员"
        else -> "暂无成员"
    }

    // Keyed on groupId, so the group loads once per id rather than on every recomposition.
    LaunchedEffect(groupId) {
        viewModel.loadGroup(groupId)
    }
    // Selection and transfer modes treat a successful operation as the end of the task: the state
    // is reset first, so that success does not fire again when the screen is shown later, and then
    // the screen pops. In "all" mode a success leaves the list open.
    LaunchedEffect(uiState.operationSuccess, mode) {
        if (uiState.operationSuccess == true && mode != "all") {
            viewModel.resetState()
            onNavigateBack()
        }
    }
    // Preselect current admins / muted members whenever the candidate list changes
    LaunchedEffect(baseMembers, mode) {
        // Transfer and all modes have no preselection, so the effect returns early and leaves the
        // sets untouched.
        val initialIds = when (mode) {
            "admin" -> baseMembers.filter { it.role == GroupRole.ADMIN }.map { it.userId }.toSet()
            "muted" -> baseMembers.filter { it.isMuted }.map { it.userId }.toSet()
            else -> return@LaunchedEffect
        }
        // The selection is only overwritten when the set of current admins or muted members really
        // changes, so a new list instance with the same roles keeps the toggles the user has
        // already made.
        if (initialSelectedIds != initialIds) {
            initialSelectedIds = initialIds
            selectedTargetIds = initialIds
        }
    }

    // Builds the list of changed members from the candidates and sends one batch call. For
    // example, with A as ADMIN and B as MEMBER, selecting both gives [(B, true)], while
    // deselecting A gives [(A, false)].
    val onConfirm: () -> Unit = {
        val changes = pairChangedSelections(baseMembers, selectedTargetIds) { if (mode == "admin") it.role == GroupRole.ADMIN else it.isMuted }
        when {
            // With nothing changed, or with the selection equal to the preselected set, no request
            // is made and the screen just goes back.
            changes.isEmpty() || selectedTargetIds == initialSelectedIds -> onNavigateBack()
            mode == "admin" -> viewModel.updateAdmins(groupId, changes)
            mode == "muted" -> viewModel.updateMutedMembers(groupId, changes)
            else -> onNavigateBack()
        }
    }

    // Transfer mode uses a grey page behind its white rows; the other modes use white.
    val scaffoldBg = if (mode == "transfer") Color(0xFFF5F5F5) else Color.White

    Scaffold(
        containerColor = scaffoldBg,
        topBar = {
            Row(
                modifier = Modifier.fillMaxWidth().statusBarsPadding().height(56.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onNavigateBack) {
                    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null, tint = primaryTextColor)
                }
                Text(text = pageTitle, color = primaryTextColor, fontSize = 17.sp, modifier = Modifier.weight(1f))
                // Only the two multi-select modes need a confirm action; transfer confirms through
                // its dialog and "all" has nothing to confirm.
                if (mode == "admin" || mode == "muted") {
                    TextButton(onClick = onConfirm) { Text("完成") }
                }
            }
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The order matters: an empty candidate list shows the mode's emptyText before any
            // mode branch runs. A search with no matches leaves baseMembers non-empty, so that
            // case is shown inside each content composable instead.
            when {
                baseMembers.isEmpty() -> {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(
                            text = emptyText,
                            color = Color(0xFF8A8A8A),
                            fontSize = 15.sp
                        )
                    }
                }
                mode == "transfer" -> TransferOwnerContent(
                    members = displayList,
                    searchQuery = searchQuery,
                    onSearchQueryChange = { searchQuery = it },
                    onSelectMember = { transferTarget = it }
                )
                // Toggling adds the id to the set or removes it, producing a new immutable set
                // each time so the state change is seen and the list recomposes.
                mode == "admin" || mode == "muted" -> LetterMemberSelectionContent(
                    members = displayList,
                    searchQuery = searchQuery,
                    onSearchQueryChange = { searchQuery = it },
                    isSelected = { it.userId in selectedTargetIds },
                    onToggleSelection = { member ->
                        selectedTargetIds = if (member.userId in selectedTargetIds) selectedTargetIds - member.userId else selectedTargetIds + member.userId
                    }
                )
                else -> RoleGroupedMemberList(
                    members = displayList,
                    searchQuery = searchQuery,
                    onSearchQueryChange = { searchQuery = it },
                    currentUserId = ownerId,
                    myRole = myRole,
                    onAvatarClick = { onNavigateToUserProfile(it.userId) },
                    onLongPress = { selectedMember = it },
                    onShowActions = { if (isAdmin) sheetVisible = true }
                )
            }
        }
    }

    // The sheet needs both a chosen member and permission. selectedMember is set on every row
    // press, but sheetVisible only becomes true when isAdmin holds.
    if (sheetVisible && selectedMember != null) {
        MemberActionSheet(
            member = selectedMember!!,
            groupId = groupId,
            myRole = myRole,
            viewModel = viewModel,
            onDismiss = {
                sheetVisible = false
                selectedMember = null
            }
        )
    }
    // Confirming starts the transfer and closes the dialog; in transfer mode the operationSuccess
    // effect above then navigates back.
    transferTarget?.let { target ->
        TransferOwnerConfirmDialog(
            targetName = getMemberDisplayName(target),
            onCancel = { transferTarget = null },
            onConfirm = {
                viewModel.transferOwnership(groupId, target.userId)
                transferTarget = null
            }
        )
    }
}

/**
 * Draws two layouts: a centred icon and hint while the field is empty and unfocused, and a leading
 * icon with the text and a clear button once the field is focused or has text.
 */
@Composable
fun GroupMemberSearchField(value: String, onValueChange: (String) -> Unit, modifier: Modifier = Modifier) {
    // Local state fed by onFocusChanged; it decides which of the two layouts is drawn.
    var focused by remember { mutableStateOf(false) }
    Box(modifier = modifier.height(38.dp).clip(RoundedCornerShape(8.dp)).background(searchFieldBackground)) {
        // Centered placeholder while the field is empty and unfocused
        if (value.isEmpty() && !focused) {
            Row(modifier = Modifier.align(Alignment.Center), verticalAlignment = Alignment.CenterVertically) {
                Icon(imageVector = Icons.Default.Search, contentDescription = null, modifier = Modifier.size(22.dp), tint = secondaryTextColor)
                Spacer(modifier = Modifier.width(8.dp))
                Text(text = "搜索", color = secondaryTextColor, fontSize = 16.sp, fontWeight = FontWeight.Medium, lineHeight = 20.sp)
            }
        }
        Row(
            modifier = Modifier.fillMaxSize().padding(start = 12.dp, end = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (value.isNotEmpty() || focused) {
                Icon(imageVector = Icons.Default.Search, contentDescription = "搜索", modifier = Modifier.size(22.dp), tint = secondaryTextColor)
                Spacer(modifier = Modifier.width(8.dp))
            }
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.weight(1f).onFocusChanged { focused = it.isFocused },
                singleLine = true,
                textStyle = MaterialTheme.typography.bodyLarge.copy(color = primaryTextColor, fontSize = 16.sp, lineHeight = 20.sp),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                cursorBrush = SolidColor(primaryTextColor),
                decorationBox = { innerTextField ->
                    Box(contentAlignment = Alignment.CenterStart) { innerTextField() }
                }
            )
            // The clear button sends an empty string through the same callback, which also brings
            // back the centred hint once focus is lost.
            if (value.isNotEmpty()) {
                IconButton(onClick = { onValueChange("") }, modifier = Modifier.size(32.dp)) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = null, tint = secondaryTextColor)
                }
            }
        }
    }
}

/**
 * Single source of the header look used by the role, letter and transfer section headers below.
 */
@Composable
fun GroupMemberSectionHeaderText(text: String) {
    Text(
        text = text,
        color = secondaryTextColor,
        fontSize = 14.sp,
        modifier = Modifier.fillMaxWidth().height(headerHeight).background(sectionHeaderBackground).padding(start = horizontalPadding).wrapContentHeight(Alignment.CenterVertically),
        fontWeight = FontWeight.Normal,
        lineHeight = 17.sp
    )
}

/**
 * Icon and text both switch to the theme's error colour when isDanger is set; otherwise the icon
 * uses primary and the text onSurface.
 */
@Composable
fun ActionItem(
    icon: ImageVector,
    label: String,
    isDanger: Boolean = false,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = icon,
            contentDescription = label,
            tint = if (isDanger) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary
        )
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = label,
            color = if (isDanger) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

@Composable
fun RoleSectionHeader(title: String) {
    GroupMemberSectionHeaderText(title)
}

@Composable
fun LetterSectionHeader(title: String) {
    GroupMemberSectionHeaderText(title)
}

@Composable
fun TransferSectionHeader(title: String) {
    GroupMemberSectionHeaderText(title)
}

/**
 * Splits the already filtered members into owner, admin and member sections, keeping their order
 * within each section, and skips any empty section. Members whose role is none of these three
 * appear in no section.
 */
@Composable
fun RoleGroupedMemberList(
    members: List<GroupMember>,
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    currentUserId: Long,
    myRole: GroupRole,
    onAvatarClick: (GroupMember) -> Unit,
    onLongPress: (GroupMember) -> Unit,
    onShowActions: (GroupMember) -> Unit
) {
    val owners = members.filter { it.role == GroupRole.OWNER }
    val admins = members.filter { it.role == GroupRole.ADMIN }
    val normal = members.filter { it.role == GroupRole.MEMBER }

    Column(modifier = Modifier.fillMaxSize().background(pageBackground)) {
        Box(modifier = Modifier.fillMaxWidth().background(Color.White)) {
            GroupMemberSearchField(
                value = searchQuery,
                onValueChange = onSearchQueryChange,
                modifier = Modifier.fillMaxWidth().padding(start = 26.dp, top = 4.dp, end = 26.dp, bottom = 12.dp)
            )
        }
        // Reached only when the search filtered out every candidate, because GroupMembersScreen
        // handles an empty candidate list itself.
        if (members.isEmpty()) {
            Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                Text("暂无匹配成员", color = Color(0xFF8A8A8A), fontSize = 15.sp)
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f), contentPadding = PaddingValues(bottom = 24.dp)) {
                if (owners.isNotEmpty()) {
                    // Each row press records the member first and then asks for the actions, so
                    // selectedMember is set before sheetVisible can become true.
                    item { RoleSectionHeader("群主") }
                    items(owners) { member ->
                        MemberItem(member = member, currentUserId = currentUserId, myRole = myRole,
                            onAvatarClick = { onAvatarClick(member) },
                            onLongPress = { onLongPress(member); onShowActions(member) })
                    }
                }
                if (admins.isNotEmpty()) {
                    item { RoleSectionHeader("管理员") }
                    items(admins) { member ->
                        MemberItem(member = member, currentUserId = currentUserId, myRole = myRole,
                            onAvatarClick = { onAvatarClick(member) },
                            onLongPress = { onLongPress(member); onShowActions(member) })
                    }
                }
                if (normal.isNotEmpty()) {
                    item { RoleSectionHeader("群成员") }
                    items(normal) { member ->
                        MemberItem(member = member, currentUserId = currentUserId, myRole = myRole,
                            onAvatarClick = { onAvatarClick(member) },
                            onLongPress = { onLongPress(member); onShowActions(member) })
                    }
                }
            }
        }
    }
}

/**
 * The row is only clickable for an OWNER or ADMIN viewer, and a plain tap on it calls onLongPress.
 * The avatar keeps its own click to open the profile for every viewer.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MemberItem(
    member: GroupMember,
    currentUserId: Long,
    myRole: GroupRole,
    onAvatarClick: () -> Unit,
    onLongPress: () -> Unit
) {
    // Computed once and used both for the text and for the accessibility click label.
    val displayName = getMemberDisplayName(member)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .combinedClickable(
                enabled = myRole == GroupRole.OWNER || myRole == GroupRole.ADMIN,
                onClickLabel = "管理$displayName",
                role = Role.Button,
                onClick = onLongPress
            )
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        MemberAvatar(member = member, size = 48.dp, enabled = true, onClick = onAvatarClick)
        Spacer(modifier = Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = displayName,
                    style = MaterialTheme.typography.bodyLarge
                )
                Spacer(modifier = Modifier.width(8.dp))
                // Role badge: OWNER and ADMIN get one each, and any other role gets none.
                when (member.role) {
                    GroupRole.OWNER -> Badge(containerColor = MaterialTheme.colorScheme.primary) {
                        Text("群主")
                    }
                    GroupRole.ADMIN -> Badge(containerColor = MaterialTheme.colorScheme.secondary) {
                        Text("管理员")
                    }
                    else -> { }
                }
                // 自己标识
                if (member.userId == currentUserId) {
                    Spacer(modifier = Modifier.width(4.dp))
                    Badge(containerColor = MaterialTheme.colorScheme.tertiaryContainer) {
                        Text("我")
                    }
                }
            }
            // mutedUntil is passed to Date(Long), so it is read as epoch milliseconds and
            // formatted as "yyyy-MM-dd HH:mm" with Locale.CHINA. A null end time shows the plain
            // muted label.
            if (member.isMuted) {
                Spacer(modifier = Modifier.height(4.dp))
                val mutedText = member.mutedUntil?.let {
                    "禁言至 " + SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(it))
                } ?: "已禁言"
                Text(
                    text = mutedText,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/**
 * Groups members into A–Z sections plus "#" and lets the side index bar scroll to a section. It
 * only reads selection through isSelected, so all toggling is handled by the caller.
 */
@Composable
fun LetterMemberSelectionContent(
    members: List<GroupMember>,
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    isSelected: (GroupMember) -> Boolean,
    onToggleSelection: (GroupMember) -> Unit
) {
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Sections follow A to Z with "#" last, and letters with no members are dropped by mapNotNull.
    // Members keep their input order within a section.
    val sections = remember(members) {
        val grouped = members.groupBy { member ->
            // A single A–Z initial gets its own section, everything else goes under "#"
            val initial = nameInitial(getMemberDisplayName(member))
            if (initial.length == 1 && initial.first() in 'A'..'Z') initial else "#"
        }
        val order = ('A'..'Z').map { it.toString() } + "#"
        order.mapNotNull { key -> grouped[key]?.let { LetterSection(key, it) } }
    }
    // List index of each section header: one header item plus one item per member
    val indexMap = remember(sections) {
        val map = LinkedHashMap<String, Int>()
        var cumulative = 0
        sections.forEach { section ->
            map[section.letter] = cumulative
            cumulative += section.members.size + 1
        }
        map
    }

    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        GroupMemberSearchField(searchQuery, onSearchQueryChange, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp))

        // Shown when the search left no members, because the caller already handles an empty
        // candidate list.
        if (sections.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize().weight(1f), contentAlignment = Alignment.Center) {
                Text("暂无匹配成员", color = Color(0xFF8A8A8A), fontSize = 15.sp)
            }
        } else {
            Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                LazyColumn(modifier = Modifier.fillMaxSize(), state = listState, contentPadding = PaddingValues(bottom = 24.dp)) {
                    sections.forEach { section ->
                        item { LetterSectionHeader(section.letter) }
                        items(section.members) { member ->
                            Column {
                                SelectableMemberItem(member = member, selected = isSelected(member), onClick = { onToggleSelection(member) })
                                MemberSelectionDivider()
                            }
                        }
                    }
                }
                // Only letters that have a section are listed, so every tap on the bar finds an
                // entry in indexMap.
                val sectionLetters = sections.map { it.letter }
                MemberSectionIndexBar(
                    letters = sectionLetters,
                    onLetter = { letter ->
                        indexMap[letter]?.let { index -> coroutineScope.launch { listState.scrollToItem(index) } }
                    },
                    modifier = Modifier.align(Alignment.CenterEnd).padding(end = 5.dp)
                )
            }
        }
    }
}

/**
 * Stacks the letters in a 24dp strip that fills the height and is centred vertically; each letter
 * is a tap target that reports its letter.
 */
@Composable
fun MemberSectionIndexBar(
    letters: List<String>,
    onLetter: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    BoxWithConstraints(modifier = modifier.width(24.dp).fillMaxHeight()) {
        // Each letter gets an equal share of the height, capped at 20dp. With 400dp and 27 letters
        // that is about 14.8dp; with 5 letters the 80dp share is cut to 20dp. An empty list uses
        // zero and draws nothing.
        val letterHeight = if (letters.isEmpty()) 0.dp else minOf(maxHeight / letters.size, 20.dp)
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            letters.forEach { l ->
                Text(text = l, color = secondaryTextColor, fontSize = 11.sp, modifier = Modifier.height(letterHeight).clickable { onLetter(l) })
            }
        }
    }
}

/**
 * Shows the member's avatar image, or a person icon when there is no usable URL. It is clickable
 * only when onClick is given; the enabled parameter is not read by the body.
 */
@Composable
fun MemberAvatar(
    member: GroupMember,
    size: Dp,
    enabled: Boolean = false,
    onClick: (() -> Unit)? = null
) {
    // A blank avatar string counts as no avatar, so the placeholder is shown.
    val avatarUrl = member.userInfo?.avatar?.takeIf { it.isNotBlank() }
    val displayName = getMemberDisplayName(member)
    val shape = ParcelUtils.brandAvatarShape()
    // The modifier is clipped before clickable is added, so the press ripple stays inside the
    // avatar shape. The same modifier is used in both branches so the image and the placeholder
    // match.
    val modifier = Modifier.size(size).clip(shape).let {
        if (onClick != null) it.clickable(onClickLabel = "查看${displayName}资料", role = Role.Button, onClick = onClick) else it
    }

    if (avatarUrl != null) {
        // A cached local file from AvatarFileCache is used when getLocalFile returns one;
        // otherwise Coil loads the URL string itself.
        val avatarModel = AvatarFileCache.getLocalFile(avatarUrl) ?: avatarUrl
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(avatarModel)
                .crossfade(true)
                .build(),
            contentDescription = displayName,
            modifier = modifier,
            contentScale = ContentScale.Crop
        )
    } else {
        Box(
            modifier = modifier
                .background(Color(0xFFE9EAEC)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Default.Person,
                contentDescription = displayName,
                modifier = Modifier.size(size * 0.58f),
                tint = Color(0xFF8A8A8A)
            )
        }
    }
}

/**
 * Has no avatar click, so a tap anywhere on the row goes to onClick and selects the transfer
 * target.
 */
@Composable
fun TransferMemberItem(
    member: GroupMember,
    onClick: () -> Unit
) {
    val displayName = getMemberDisplayName(member)
    Row(
        modifier = Modifier.fillMaxWidth().height(62.dp).background(Color.White).clickable(onClick = onClick).padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        MemberAvatar(member = member, size = 42.dp)
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = displayName,
            color = primaryTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 20.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * The whole row toggles the selection; the avatar is given no click handler, so it does not catch
 * taps first.
 */
@Composable
fun SelectableMemberItem(
    member: GroupMember,
    selected: Boolean,
    onClick: () -> Unit
) {
    val displayName = getMemberDisplayName(member)
    Row(
        modifier = Modifier.fillMaxWidth().height(70.dp).clickable(onClick = onClick).padding(start = 22.dp, end = itemInset),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SelectionIndicator(selected = selected)
        Spacer(modifier = Modifier.width(24.dp))
        MemberAvatar(member = member, size = 44.dp)
        Spacer(modifier = Modifier.width(14.dp))
        Text(
            text = displayName,
            color = primaryTextColor,
            fontSize = 20.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 24.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * Shows the candidates in an admin section and then a member section, leaving out empty sections.
 * The owner is already removed by the caller's transfer filter, and members with any other role do
 * not appear.
 */
@Composable
fun TransferOwnerContent(
    members: List<GroupMember>,
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    onSelectMember: (GroupMember) -> Unit
) {
    val sections = remember(members) {
        val admins = members.filter { m -> m.role == GroupRole.ADMIN }
        val normals = members.filter { m -> m.role == GroupRole.MEMBER }
        buildList {
            if (admins.isNotEmpty()) add("管理员" to admins)
            if (normals.isNotEmpty()) add("群成员" to normals)
        }
    }
    Column(modifier = Modifier.fillMaxSize().background(pageBackground)) {
        Box(modifier = Modifier.fillMaxWidth().background(Color.White)) {
            GroupMemberSearchField(
                value = searchQuery,
                onValueChange = onSearchQueryChange,
                modifier = Modifier.fillMaxWidth().padding(start = 26.dp, top = 4.dp, end = 26.dp, bottom = 12.dp)
            )
        }
        // Empty here means the search matched no admin or member, since the caller handles an
        // empty candidate list before this is shown.
        if (sections.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize().weight(1f), contentAlignment = Alignment.Center) {
                Text("暂无匹配成员", color = Color(0xFF8A8A8A), fontSize = 15.sp)
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f), contentPadding = PaddingValues(bottom = 24.dp)) {
                sections.forEach { (title, list) ->
                    item { TransferSectionHeader(title) }
                    items(list) { member ->
                        TransferMemberItem(member = member, onClick = { onSelectMember(member) })
                    }
                }
            }
        }
    }
}

@Composable
fun MemberSelectionDivider() {
    // The end inset matches itemInset so the line ends where SelectableMemberItem's content ends.
    HorizontalDivider(modifier = Modifier.padding(start = 84.dp, end = itemInset), thickness = 1.dp, color = Color(0xFFEDEDED))
}

/**
 * Selected draws a filled primary circle with a white check; unselected draws only a grey outline
 * on a transparent fill.
 */
@Composable
fun SelectionIndicator(selected: Boolean) {
    val primary = MaterialTheme.colorScheme.primary
    Box(
        modifier = Modifier
            .size(24.dp)
            .clip(CircleShape)
            .background(if (selected) primary else Color.Transparent)
            .border(1.5.dp, if (selected) primary else Color(0xFFB9BCC1), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        if (selected) Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color.White)
    }
}

/**
 * Tapping outside the dialog counts as cancel; only the confirm button calls onConfirm.
 */
@Composable
fun TransferOwnerConfirmDialog(targetName: String, onCancel: () -> Unit, onConfirm: () -> Unit) {
    Dialog(onDismissRequest = onCancel) {
        Column(modifier = Modifier.clip(RoundedCornerShape(12.dp)).background(Color.White).padding(16.dp)) {
            Text(text = "确认转让给 $targetName", color = primaryTextColor, fontSize = 16.sp)
            Spacer(modifier = Modifier.height(16.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onCancel) { Text("取消") }
                TextButton(onClick = onConfirm) { Text("确认") }
            }
        }
    }
}

/**
 * The sheet and both confirmation dialogs exist only while this composable is shown. Once
 * onDismiss clears the caller's state, they all leave together.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MemberActionSheet(
    member: GroupMember,
    groupId: Long,
    myRole: GroupRole,
    viewModel: GroupViewModel,
    onDismiss: () -> Unit
) {
    val view = LocalView.current
    // The MutableState objects are kept as values so they can be passed to
    // MemberActionSheetContent; the delegated vars read the same objects, so any write through
    // those references opens the matching dialog below.
    val removeDialog = remember { mutableStateOf(false) }
    var showRemoveDialog by removeDialog
    val transferDialog = remember { mutableStateOf(false) }
    var showTransferDialog by transferDialog

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = Color.White
    ) {
        // 禁言/解除禁言、设置/取消管理员、转让群主与移出群聊
        with(MemberActionSheetContent(view, myRole, member, viewModel, groupId, onDismiss, transferDialog, removeDialog)) { invoke() }
        Spacer(modifier = Modifier.height(16.dp))
    }

    // Confirming removes the member, closes the dialog, then dismisses the sheet through
    // onDismiss, which clears the caller's selected member. Cancel only closes the dialog and
    // keeps the sheet open.
    if (showRemoveDialog) {
        AlertDialog(
            onDismissRequest = { showRemoveDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.removeMember(groupId, member.userId)
                    showRemoveDialog = false
                    onDismiss()
                }) { Text("移出") }
            },
            dismissButton = {
                TextButton(onClick = { showRemoveDialog = false }) { Text("取消") }
            },
            title = { Text("确认移出群聊") },
            text = { Text("确定将该成员移出群聊？") },
            containerColor = Color.White
        )
    }
    // Reuses the transfer confirmation dialog; confirming starts the transfer and then dismisses
    // the whole sheet.
    if (showTransferDialog) {
        TransferOwnerConfirmDialog(
            targetName = getMemberDisplayName(member),
            onCancel = { showTransferDialog = false },
            onConfirm = {
                viewModel.transferOwnership(groupId, member.userId)
                showTransferDialog = false
                onDismiss()
            }
        )
    }
}

/**
 * Compares each member's wanted state, taken from whether its id is in selectedIds, with its
 * current state from the predicate, and returns only the differences. Ids in selectedIds that
 * match no member are ignored. For example, a muted A that is not selected and an unmuted B that
 * is selected give [(A, false), (B, true)].
 */
fun pairChangedSelections(members: List<GroupMember>, selectedIds: Set<Long>, predicate: (GroupMember) -> Boolean): MutableList<Pair<Long, Boolean>> {
    val updates = mutableListOf<Pair<Long, Boolean>>()
    members.forEach { member ->
        val target = selectedIds.contains(member.userId)
        if (target != predicate(member)) updates.add(member.userId to target)
    }
    return updates
}

/**
 * Fallback order is the group nickname, the user nickname, the username, then a label built from
 * the id; userId 42 gives "用户42". The same name drives display, search and letter grouping.
 */
fun getMemberDisplayName(member: GroupMember): String = member.nickname ?: member.userInfo?.nickname ?: member.userInfo?.username ?: "用户${member.userId}"

/**
 * One letter section: the letter key and the members grouped under it, in input order.
 */
private data class LetterSection(val letter: String, val members: List<GroupMember>)
