/*
 * Renders a screen for picking group members to mention, built from the group's member flow and
 * reported through a single onConfirm callback. The member list is built in stages, each
 * remembered on its inputs: excluded and named members, then search filtering, then letter
 * sections A–Z followed by "#", then each header's list index. The list, the side index bar and
 * the confirm button all read from these staged values. A tap on a member confirms at once, unless
 * multi-select mode is on, in which case taps toggle ids in selectedIds and the top-bar button
 * confirms them together. The "所有人" row confirms with an empty list and a true flag.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.presentation.group.GroupViewModel
import app.core.AppContextHolder
import common.nameInitial
import app.core.ParcelUtils
import app.fraud.ui.AppTopBar
import kotlinx.coroutines.launch
import app.theme.AppBrandColors
import app.theme.AppColors

// Falls back to the default palette when no application context is available.
private fun currentBrandColors(): AppBrandColors {
    // The context comes from a global holder, so the colors can be read outside composition, with
    // no LocalContext.
    val context = AppContextHolder.appContext
    return if (context == null) {
        AppColors.brandColors
    } else {
        // The three colors are read from resources again on each call, in order: primary, primary
        // container and own chat bubble.
        AppBrandColors(
            Color(ContextCompat.getColor(context, R.color.brand_primary)),
            Color(ContextCompat.getColor(context, R.color.brand_primary_container)),
            Color(ContextCompat.getColor(context, R.color.brand_chat_bubble_own))
        )
    }
}

@Composable
fun MentionSelectionIndicator(selected: Boolean) {
    // Both colors come from the brand primary when selected; when unselected the circle is
    // transparent with a fixed grey ring.
    val selectedBackground = if (selected) currentBrandColors().primaryColor else Color.Transparent
    val borderColor = if (selected) currentBrandColors().primaryColor else Color(0xFFBDBDBD)
    Box(
        modifier = Modifier
            .size(24.dp)
            .clip(CircleShape)
            .background(selectedBackground)
            .border(1.5.dp, borderColor, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The check mark is drawn only for a selected member, so an unselected indicator is an
        // empty ring.
        if (selected) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color.White
            )
        }
    }
}

@Composable
fun MentionSectionHeader(text: String) {
    // The white background keeps the header opaque over the rows as the list scrolls under the
    // index bar.
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 8.dp),
        color = Color(0xFF111111),
        fontSize = 20.sp,
        lineHeight = 24.sp,
        fontWeight = FontWeight.SemiBold
    )
}

@Composable
fun MentionSelectScreen(
    groupId: Long,
    currentUserId: Long,
    alreadyMentionedIds: Set<Long>,
    singleSelect: Boolean,
    onNavigateBack: () -> Unit,
    onConfirm: (List<MentionSelection>, Boolean) -> Unit,
    viewModel: GroupViewModel = hiltViewModel()
) {
    val members by viewModel.membersFlow.collectAsStateWithLifecycle()
    val groupDetail by viewModel.groupDetailFlow.collectAsStateWithLifecycle()
    val selectedIds = remember { mutableStateListOf<Long>() }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    var isMultiSelectMode by remember { mutableStateOf(false) }
    var searchQuery by remember { mutableStateOf("") }
    // This is null until the members load or if the current user is not among them, and then the
    // "all" row stays hidden.
    val currentRole = remember(members, currentUserId) {
        members.find { it.userId == currentUserId }?.role
    }
    val isGroupAdminOrOwner = currentRole == GroupRole.OWNER || currentRole == GroupRole.ADMIN
    // The "all" row needs all four conditions: owner or admin role, multi-pick allowed,
    // multi-select mode off and a blank search. Typing in the search box or entering multi-select
    // mode removes it, and that also shifts sectionOffsets.
    val showAllItem = isGroupAdminOrOwner && !singleSelect && !isMultiSelectMode && searchQuery.isBlank()

    // Keyed on groupId, so members load once on entry and again only if the screen is recomposed
    // with another group.
    LaunchedEffect(groupId) {
        viewModel.loadMembers(groupId)
    }

    // The display name is the first non-blank of the member nickname, the user nickname and the
    // username, with a "用户" + userId label as the last fallback. The current user and
    // already-mentioned ids are dropped. Any initial other than one letter A–Z becomes "#": "K"
    // stays "K", while "k" or "" give "#".
    val mentionableMembers = remember(members, currentUserId, alreadyMentionedIds) {
        members.mapNotNull { member ->
            val displayName = member.nickname?.takeIf { it.isNotBlank() }
                ?: member.userInfo?.nickname?.takeIf { it.isNotBlank() }
                ?: member.userInfo?.username?.takeIf { it.isNotBlank() }
                ?: "用户${member.userId}"
            if (member.userId == currentUserId || member.userId in alreadyMentionedIds) {
                null
            } else {
                MentionMemberRow(
                    member = member,
                    displayName = displayName,
                    letter = nameInitial(displayName)
                        .let { letter -> if (letter.length == 1 && letter.first() in 'A'..'Z') letter else "#" }
                )
            }
        }
    }

    // Matching is case-insensitive substring search on the three raw name fields, not on
    // displayName. So a member shown only by the "用户" fallback label can't be found by typing that
    // label. The query is not trimmed, so a leading space takes part in the match.
    val filteredMembers = remember(mentionableMembers, searchQuery) {
        if (searchQuery.isBlank()) mentionableMembers else {
            val query = searchQuery.lowercase()
            mentionableMembers.filter { row ->
                row.member.nickname?.lowercase()?.contains(query) == true ||
                    row.member.userInfo?.nickname?.lowercase()?.contains(query) == true ||
                    row.member.userInfo?.username?.lowercase()?.contains(query) == true
            }
        }
    }

    // Sections come out in the fixed order A through Z, then "#", no matter how members are
    // ordered. Letters with no members get no section, so neither a header nor an index entry.
    val sections = remember(filteredMembers) {
        filteredMembers.groupBy { it.letter }.let { grouped ->
            ('A'..'Z').map { it.toString() }.plus("#").mapNotNull { key ->
                grouped[key]?.let { MentionMemberSection(key, it) }
            }
        }
    }
    // List index of each section header, shifted by one when the "all" row is shown.
    val sectionOffsets = remember(sections, showAllItem) {
        // A linkedMapOf keeps the section order, though lookups are by letter only.
        val offsets = linkedMapOf<String, Int>()
        // Example: with the "all" row shown and sections A (2 members) and C (3), A maps to 1 and
        // C to 1 + 1 + 2 = 4. These match the LazyColumn slots: all row 0, header A 1, members
        // 2–3, header C 4.
        var position = if (showAllItem) 1 else 0
        sections.forEach { section ->
            offsets[section.letter] = position
            position += 1 + section.members.size
        }
        offsets
    }

    Scaffold(
        containerColor = Color.White,
        topBar = {
            MentionSelectTopBar(
                isMultiSelectMode = isMultiSelectMode,
                onBack = {
                    if (isMultiSelectMode) {
                        // In multi-select mode, back first leaves the mode and drops all picks
                        // instead of leaving the screen.
                        isMultiSelectMode = false
                        // Clearing here means re-entering multi-select always starts with no
                        // members ticked.
                        selectedIds.clear()
                    } else {
                        // Navigation happens only when multi-select mode is already off.
                        onNavigateBack()
                    }
                },
                onMultiSelectClick = { isMultiSelectMode = true },
                onConfirm = {
                    if (selectedIds.isNotEmpty()) {
                        // Selections follow the member list order, not the order of tapping.
                        val selections = mentionableMembers
                            .filter { it.member.userId in selectedIds }
                            .map { MentionSelection(it.member.userId, it.displayName) }
                        // Ids picked under an earlier search are still sent, because the lookup
                        // uses mentionableMembers, not filteredMembers. An empty selection makes
                        // the confirm button do nothing.
                        onConfirm(selections, false)
                    }
                }
            )
        },
        content = { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
            ) {
                // Each keystroke updates searchQuery, which recomputes filteredMembers, sections
                // and offsets in turn.
                MentionSearchField(
                    query = searchQuery,
                    onQueryChange = { searchQuery = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .background(Color.White)
                        .padding(start = 20.dp, end = 18.dp)
                )
                // The Box lets the index bar sit over the right edge of the list instead of taking
                // width from it.
                Box(modifier = Modifier.fillMaxSize()) {
                    // The 72 dp bottom padding lets the last rows scroll clear of the bottom edge.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(bottom = 72.dp)
                    ) {
                        // This item shifts every later index by one, which sectionOffsets accounts
                        // for through showAllItem.
                        if (showAllItem) {
                            item {
                                MentionAllSelectItem(
                                    // "所有人" confirms at once as a mention of everyone.
                                    onClick = { onConfirm(emptyList(), true) }
                                )
                            }
                        }
                        sections.forEach { section ->
                            item { MentionSectionHeader(section.letter) }
                            // Keys are user ids, and LazyColumn requires unique keys, so a userId
                            // must not appear twice in the member list.
                            items(section.members, key = { it.member.userId }) { row ->
                                MentionMemberSelectItem(
                                    row = row,
                                    selected = row.member.userId in selectedIds,
                                    showIndicator = isMultiSelectMode,
                                    onClick = {
                                        if (isMultiSelectMode) {
                                            // Toggling adds or removes the id, so selectedIds
                                            // holds each id at most once.
                                            if (row.member.userId in selectedIds) {
                                                selectedIds.remove(row.member.userId)
                                            } else {
                                                selectedIds.add(row.member.userId)
                                            }
                                        } else {
                                            // Outside multi-select mode a tap confirms straight
                                            // away with that one member.
                                            onConfirm(listOf(MentionSelection(row.member.userId, row.displayName)), false)
                                        }
                                    }
                                )
                            }
                        }
                    }

                    // The index bar lists only the letters that have sections, so every letter it
                    // sends has an entry in sectionOffsets.
                    MentionSectionIndexBar(
                        list = sections.map { it.letter },
                        onLetterClick = { letter ->
                            sectionOffsets[letter]?.let { index ->
                                scope.launch {
                                    // animateScrollToItem suspends, so it runs in the
                                    // composition-scoped coroutine and is cancelled if the screen
                                    // leaves composition.
                                    listState.animateScrollToItem(index)
                                }
                            }
                        },
                        modifier = Modifier.align(Alignment.CenterEnd)
                    )
                }
            }
        }
    )
}

/**
 * The mention_select route: members of [groupId] other than [currentUserId] and those already
 * mentioned; the chosen members (or "all") go to [onConfirm].
 */
@Composable
fun mentionSelectScreen(
    groupId: Long,
    currentUserId: Long,
    initialMentionedUserIds: Set<Long>,
    initialMentionAll: Boolean,
    onBack: () -> Unit,
    onConfirm: (List<MentionSelection>, Boolean) -> Unit,
) {
    // Passing singleSelect = false lets an owner or admin see the "all" row. initialMentionAll is
    // not forwarded.
    MentionSelectScreen(
        groupId = groupId,
        currentUserId = currentUserId,
        alreadyMentionedIds = initialMentionedUserIds,
        singleSelect = false,
        onNavigateBack = onBack,
        onConfirm = onConfirm,
    )
}

@Composable
fun MentionDivider(withAvatar: Boolean) {
    // The start inset is 84 dp for rows with an avatar and 50 dp without, and the end inset is 20
    // dp in both cases.
    HorizontalDivider(
        modifier = Modifier.padding(start = if (withAvatar) 84.dp else 50.dp, end = 20.dp),
        thickness = 1.dp,
        color = Color(0xFFEDEDED)
    )
}

@Composable
fun MentionAvatar(
    member: GroupMember,
    contentDescription: String
) {
    // A blank avatar string counts as no avatar and leads to the placeholder branch.
    val avatarUrl = member.userInfo?.avatar?.takeIf { it.isNotBlank() }
    // The same brand shape clips both the loaded image and the placeholder, so both branches look
    // alike.
    val brandShape = ParcelUtils.brandAvatarShape()
    if (avatarUrl != null) {
        val context = LocalContext.current
        // A locally cached file is used as the image source when present; otherwise Coil loads the
        // URL itself.
        val cachedFile = AvatarFileCache.getLocalFile(avatarUrl)
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(cachedFile ?: avatarUrl)
                .crossfade(true)
                .build(),
            contentDescription = contentDescription,
            modifier = Modifier
                .size(44.dp)
                .clip(brandShape),
            contentScale = ContentScale.Crop
        )
    } else {
        // The placeholder keeps the 44 dp size of the image branch so row layout does not change
        // between the two.
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(brandShape)
                .background(Color(0xFFE9EAEC)),
            contentAlignment = Alignment.Center
        ) {
            // The icon carries the member's name as its description, so the placeholder is still
            // announced by name.
            Icon(
                imageVector = Icons.Default.Person,
                contentDescription = contentDescription,
                modifier = Modifier.size(26.dp),
                tint = Color(0xFF8A8A8A)
            )
        }
    }
}

@Composable
fun MentionSelectTopBar(
    isMultiSelectMode: Boolean,
    onBack: () -> Unit,
    onMultiSelectClick: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Only one action is shown at a time: "确定" in multi-select mode, "多选" otherwise.
    AppTopBar(
        title = "选择提醒人",
        onBack = onBack,
        actions = {
            if (isMultiSelectMode) {
                // This button only calls onConfirm; the screen's handler ignores the tap while
                // nothing is selected.
                Text(
                    text = "确定",
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .clickable(onClick = onConfirm)
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    color = currentBrandColors().primaryColor,
                    fontSize = 14.sp,
                    lineHeight = 17.sp,
                    fontWeight = FontWeight.Medium
                )
            } else {
                // This tap only switches the mode on; the screen's onBack switches it off again.
                Text(
                    text = "多选",
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .clickable(onClick = onMultiSelectClick)
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    color = currentBrandColors().primaryColor,
                    fontSize = 14.sp,
                    lineHeight = 17.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            Spacer(Modifier.width(10.dp))
        },
        titleColor = Color(0xFF333333)
    )
}

@Composable
fun MentionSectionIndexBar(
    list: List<String>,
    onLetterClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The bar is fixed at 24 dp and centred vertically by the caller's CenterEnd alignment.
    Column(
        modifier = modifier
            .width(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Each letter is shown lowercased, but the original uppercase key (or "#") is passed back
        // so the offset lookup matches.
        list.forEach { letter ->
            Text(
                text = letter.lowercase(),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onLetterClick(letter) }
                    .padding(vertical = 1.dp),
                color = Color(0xFF8A8A8A),
                fontSize = 12.sp,
                lineHeight = 14.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

@Composable
fun MentionMemberSelectItem(
    row: MentionMemberRow,
    selected: Boolean,
    showIndicator: Boolean,
    onClick: () -> Unit
) {
    // The row height is fixed at 70 dp no matter whether the indicator is shown.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(70.dp)
            .clickable(onClick = onClick)
            .padding(
                start = if (showIndicator) 22.dp else 30.dp,
                end = 20.dp
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The indicator and its spacer are shown only while showIndicator is true, so in
        // single-tap mode the avatar starts the row.
        if (showIndicator) {
            MentionSelectionIndicator(selected = selected)
            Spacer(Modifier.width(24.dp))
        }
        MentionAvatar(
            member = row.member,
            contentDescription = row.displayName
        )
        Spacer(Modifier.width(14.dp))
        // weight(1f) gives the name the space left after the avatar, so long names end in an
        // ellipsis on one line.
        Text(
            text = row.displayName,
            modifier = Modifier.weight(1f),
            color = Color(0xFF333333),
            fontSize = 20.sp,
            lineHeight = 24.sp,
            fontWeight = FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
fun MentionSearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The text style is derived from the theme's bodyLarge, with color and sizes overridden to
    // match the placeholder.
    val textStyle = MaterialTheme.typography.bodyLarge.copy(
        color = Color(0xFF333333),
        fontSize = 18.sp,
        lineHeight = 22.sp
    )

    // imeAction Search only changes the keyboard key: there is no keyboard action handler, and
    // filtering already follows each change of the value.
    BasicTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = modifier.height(36.dp),
        textStyle = textStyle,
        keyboardOptions = KeyboardOptions(
            imeAction = ImeAction.Search
        ),
        singleLine = true,
        cursorBrush = SolidColor(currentBrandColors().primaryColor),
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier
                    .fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Icon(
                    imageVector = Icons.Default.Search,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color(0xFF999999)
                )
                // The placeholder and the inner field share this Box, so the hint sits where typed
                // text will start.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    // The hint shows only for an empty query; one typed space hides it, even
                    // though search treats a blank query as empty.
                    if (query.isEmpty()) {
                        Text(
                            text = "搜索",
                            color = Color(0xFF999999),
                            fontSize = 18.sp,
                            lineHeight = 22.sp
                        )
                    }
                    // innerTextField must be called exactly once inside decorationBox, or the
                    // editable text is not shown.
                    innerTextField()
                }
            }
        }
    )
}

@Composable
fun MentionAllSelectItem(onClick: () -> Unit) {
    // The "all" row is 62 dp tall with a 26 dp start inset, so it differs from the 70 dp member
    // rows.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(62.dp)
            .clickable(onClick = onClick)
            .padding(start = 26.dp, end = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This avatar is a brand-coloured circle, unlike member avatars, which use the brand
        // avatar shape.
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(CircleShape)
                .background(currentBrandColors().primaryColor),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Default.People,
                contentDescription = null,
                modifier = Modifier.size(30.dp),
                tint = Color.White
            )
        }
        Spacer(Modifier.width(20.dp))
        // The label is a fixed string; what it triggers is decided by the onClick the caller
        // passes.
        Text(
            text = "所有人",
            color = Color(0xFF111111),
            fontSize = 20.sp,
            lineHeight = 24.sp,
            fontWeight = FontWeight.Normal
        )
    }
}
