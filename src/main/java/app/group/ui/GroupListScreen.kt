/*
 * Shows a user's groups in three role-based tabs. GroupListScreen collects the group list and
 * group-detail state from GroupViewModel and splits the groups into buckets. GroupTabView switches
 * between the buckets, and the chosen one renders as GroupItem rows, or as EmptyGroupsView when it
 * has no groups. Loading starts once on first composition, and each tab click calls loadGroups
 * again. A row click goes to onGroupClicked, and once the detail state carries a conversation id,
 * the screen clears it and calls onNavigateToChat. Tenant settings from TenantSettingsHolder reach
 * only the top bar.
 */
package app.group.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.core.ParcelUtils
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.data.remote.TenantSettingsHolder
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.presentation.group.GroupViewModel

@Composable
fun GroupListScreen(
    tenantId: Long,
    userId: Long,
    onNavigateToChat: (Long) -> Unit,
    onNavigateToCreateGroup: () -> Unit,
    onBack: () -> Unit = {},
    viewModel: GroupViewModel = hiltViewModel(),
    onNavigateToSearch: () -> Unit = {}
) {
    val groups by viewModel.groupsFlow.collectAsState()
    val gstate by viewModel.groupDetailFlow.collectAsState()
    // Kept as a State object rather than delegated with by, so the top bar receives the State
    // itself instead of its current value.
    val settings = TenantSettingsHolder.settings.collectAsState()

    var selectedTab by remember { mutableIntStateOf(1) } // 默认选中第一个标签：我创建的群

    // 加载群组列表
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once when the screen enters composition and does not rerun
        // if tenantId or userId change.
        viewModel.loadGroups(tenantId, userId)
    }

    // 导航到群聊
    LaunchedEffect(gstate.navigateToChatConversationId) {
        // Clearing before navigating resets the key to null, so a later click that yields the same
        // conversation id changes the key again and relaunches this effect; left set, an equal id
        // would not relaunch it.
        gstate.navigateToChatConversationId?.let { conversationId ->
            viewModel.clearNavigateToChat()
            onNavigateToChat(conversationId)
        }
    }

    // 根据用户角色分类群组并更新标签标题
    val createdGroups = remember(groups, userId) {
        // Ownership matches by role or by ownerId, so a group whose myRole is ADMIN but whose
        // ownerId equals userId shows in both this bucket and managedGroups.
        groups.filter { it.myRole == GroupRole.OWNER || (it.ownerId == userId) }
    }

    val managedGroups = remember(groups) {
        // Keyed only on groups because userId takes no part in this filter.
        groups.filter { it.myRole == GroupRole.ADMIN }
    }

    val joinedGroups = remember(groups, userId) {
        // 加入的群：身份是成员，或者没有身份（被邀请加入的）
        groups.filter { 
            // For userId 7, a group with myRole null and ownerId 9 lands here, while one with
            // myRole null and ownerId 7 lands only in createdGroups.
            it.myRole == GroupRole.MEMBER || 
            (it.myRole == null && it.ownerId != userId)
        }
    }
    // Counts come from each full bucket, so every tab label shows its total even when unselected,
    // and the selected flags drive styling in GroupTabView.
    val mTabItems = listOf(
        GroupTab(1, createdGroups.size,"我创建的群",selected = selectedTab==1),
        GroupTab(2, managedGroups.size,"我管理的群",selected = selectedTab==2),
        GroupTab(3, joinedGroups.size,"我加入的群",selected = selectedTab==3)
    )

    // selectedTab holds a tab id, not an index, and any value other than 1 or 2 shows
    // joinedGroups.
    val displayGroups = when (selectedTab) {
        1 -> createdGroups
        2 -> managedGroups
        else -> joinedGroups
    }


    Scaffold(
        topBar = {
            GroupListContent(onBack, onNavigateToCreateGroup, settings, onNavigateToSearch)()
        },
        containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.35f)
    ) { paddingValues ->
        Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            GroupTabView(tabs=mTabItems){ tab ->
                selectedTab = tab.id
                // Called with tenantId only, unlike the first load, and the buckets recompute from
                // whatever groupsFlow emits next.
                viewModel.loadGroups(tenantId)
            }
            // 群组列表
            Box(modifier = Modifier.fillMaxSize()) {
                if (displayGroups.isEmpty()) {
                    EmptyGroupsView()
                } else {
                    LazyColumn {

                        // Rows are keyed by group.id so item state follows a group when the bucket
                        // changes, and LazyColumn throws if one bucket holds two groups with the
                        // same id.
                        itemsIndexed(
                            items = displayGroups,
                            key = { _, group -> group.id }
                        ) { index, group ->

                            GroupItem(
                                group = group,
                                onClick = {
                                    viewModel.onGroupClicked(group)
                                }
                            )
                        }


                    }
                }

                // 错误提示
                if (gstate.error != null) {
                    // Shown while error is non-null, with a fixed label rather than the error's
                    // content, until the state's error becomes null.
                    Snackbar(
                        modifier = Modifier.padding(16.dp)
                    ) { Text(text = "错误") }
                }
            }
        }
    }
}

/**
 * Holds no selection of its own, so the caller must rebuild the tabs with new selected flags after
 * onTabSelected.
 */
@Composable
fun GroupTabView(
    tabs: List<GroupTab>,
    onTabSelected: (GroupTab) -> Unit
) {
    // Attached to the Row only when there are more than six tabs.
    val scrollState = rememberScrollState()

    // Layout depends on tab count: three tabs each take an equal weighted third, five or six get
    // 16dp side padding and wrap their text without scrolling, and seven or more also scroll
    // horizontally.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .then(
                if (tabs.size > 6) {
                    Modifier.horizontalScroll(scrollState)
                } else {
                    Modifier
                }
            ),
        horizontalArrangement = if (tabs.size > 4) {
            Arrangement.spacedBy(0.dp)
        } else {
            Arrangement.SpaceAround
        },
        verticalAlignment = Alignment.Top
    ) {
        tabs.forEachIndexed { index, guideBean ->

            Box(
                modifier = Modifier
                    .then(
                        if (tabs.size > 4)
                            Modifier.padding(horizontal = 16.dp).wrapContentWidth().fillMaxHeight()
                        else
                            Modifier.weight(1f).fillMaxHeight()
                    )
                    .clickable {
                        // The whole GroupTab goes back to the caller, which reads its id.
                        onTabSelected(guideBean)
                    },
                contentAlignment = Alignment.Center
            ) {
                // A tab titled with a count of 2 renders as the title followed by (2), and
                // selection changes only the font weight and color.
                Text(
                    text = "${guideBean.title} (${guideBean.count})",
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontWeight = if (guideBean.selected) FontWeight.Medium else FontWeight.Normal
                    ),
                    color = if (guideBean.selected)
                        MaterialTheme.colorScheme.onSurface
                    else
                            MaterialTheme.colorScheme.onSurfaceVariant,


                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    
                )
            }
        }
    }
}

@Composable
fun GroupItem(
    group: Group,
    onClick: () -> Unit,
) {
    // One shape clips the image and outlines the placeholder, so both render with the same
    // outline.
    val tenantAvatarShape = ParcelUtils.brandAvatarShape()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(55.dp)
            .background(MaterialTheme.colorScheme.surface)
            .clickable(onClick = onClick)
            .padding(start = 14.dp, end = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 群头像
        group.avatar?.let { avatarUrl ->
            val imageData = AvatarFileCache.getLocalFile(avatarUrl) ?: avatarUrl
            // The local file from AvatarFileCache is used when it returns one, otherwise the URL,
            // and the Surface after the elvis is reached only when avatar is null, since let here
            // yields Unit.
            coil.compose.AsyncImage(
                model = imageData,
                contentDescription = "群头像",
                modifier = Modifier
                    .size(44.dp)
                    .clip(tenantAvatarShape),
                contentScale = androidx.compose.ui.layout.ContentScale.Crop
            )
        } ?: Surface(
            modifier = Modifier.size(44.dp),
            shape = tenantAvatarShape,
            color = MaterialTheme.colorScheme.primaryContainer
        ) {
        }

        // After this 10dp gap, the name takes weight 1f, so a long name is cut with an ellipsis
        // before the row's end padding.
        Spacer(modifier = Modifier.width(10.dp))

        // 群名称
        Text(
            text = group.name,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f)
        )
    }
}

@Composable
fun EmptyGroupsView(modifier: Modifier = Modifier) {
    // Sized only by the passed modifier and 32dp padding, and the caller passes none, so it wraps
    // its content at the top-start of the parent Box.
    Column(
        modifier = modifier.padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // Fixed 193 by 90dp bounds, and ContentScale.Fit keeps the drawable's aspect ratio inside
        // them.
        Image(
            painter = androidx.compose.ui.res.painterResource(id = R.drawable.ic_empty_state),
            contentDescription = null,
            modifier = Modifier
                .width(193.dp)
                .height(90.dp),
            contentScale = androidx.compose.ui.layout.ContentScale.Fit
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "暂无数据",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
