package app.main.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Work
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.conversation.ui.conversationListScreen
import com.garvira.zone.app.data.remote.FriendRequestBadgeHolder
import com.garvira.zone.app.presentation.conversation.ConversationViewModel
import com.garvira.zone.app.presentation.main.MainFriendRequestBadgeViewModel
import kotlinx.coroutines.CoroutineScope

private val BrandGreen = Color(0xFF20CF64)
private val TabInactive = Color(0xFF8A8A8A)

/** 首页底部标签 */
enum class MainTab(val label: String, val icon: ImageVector) {
    LUCK("黄历", Icons.Filled.CalendarMonth),
    MESSAGES("消息", Icons.Filled.ChatBubble),
    FRIENDS("通讯录", Icons.Filled.Contacts),
    MOMENTS("工作台", Icons.Filled.Work),
    PROFILE("我的", Icons.Filled.Person),
}

/**
 * 底部栏的一个标签。enabled 表示是否显示角标，badgeText 为角标文字。
 */
@Composable
fun TabItem(
    tab: MainTab,
    selected: Boolean,
    enabled: Boolean,
    badgeText: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val color = if (selected) BrandGreen else TabInactive
    Box(
        modifier = modifier
            .fillMaxSize()
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
            Box {
                Icon(imageVector = tab.icon, contentDescription = null, tint = color, modifier = Modifier.size(24.dp))
                if (enabled) {
                    Box(modifier = Modifier.align(Alignment.TopEnd).padding(start = 18.dp)) {
                        TabItemBadgeContent(badgeText)
                    }
                }
            }
            Text(text = tab.label, color = color, fontSize = 11.sp)
        }
    }
}

/** 标签上的红色角标 */
@Composable
fun TabIcon(label: String) {
    Box(
        modifier = Modifier
            .background(Color(0xFFFF3B30), RoundedCornerShape(8.dp))
            .padding(horizontal = 5.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = label, color = Color.White, fontSize = 10.sp)
    }
}

/**
 * 登录后的首页：底部标签栏和各标签页内容。消息标签始终保留在组合中，其余标签只在选中时组合，
 * 其 rememberSaveable 状态按标签保存在 saveableStateHolder 中。
 */
@Composable
fun MainScreen(
    onOpenChat: (Long) -> Unit,
    onOpenNotifications: (Long, Long) -> Unit,
    onOpenContacts: () -> Unit,
    onOpenContactsNewMessages: () -> Unit,
    onOpenContactsRequests: () -> Unit,
    onOpenPublicChannels: () -> Unit,
    onOpenChannel: (Long) -> Unit,
    onOpenFindUsers: () -> Unit,
    onOpenGroups: () -> Unit,
    onOpenAddMenu: () -> Unit,
    onContactsBack: () -> Unit,
    onContactsClose: () -> Unit,
    onContactsNewMessagesBack: () -> Unit,
    onContactsNewMessagesClose: () -> Unit,
    onContactsRequestsBack: () -> Unit,
    onContactsRequestsClose: () -> Unit,
    onOpenContact: (Long) -> Unit,
    onOpenContactRequest: (Long) -> Unit,
    onOpenGroup: (Long) -> Unit,
    onOpenNotificationChat: () -> Unit,
    onPublicChannelsBack: () -> Unit,
    onPublicChannelsClose: () -> Unit,
    onFindUsersBack: () -> Unit,
    onFindUsersClose: () -> Unit,
    isCallsHistoryTabSelected: Boolean,
    onOpenMoments: Boolean,
    onOpenMomentsHub: (() -> Unit)?,
    isMomentsTabSelected: (() -> Unit)?,
    onGroupsBack: () -> Unit,
    onGroupsClose: () -> Unit,
    onOpenCallsHistory: (Long) -> Unit,
    onStartCall: () -> Unit,
    onNavigate: (String) -> Unit = {},
    onLogout: () -> Unit = {},
) {
    val config = remember {
        MainTabConfig(
            visibleTabs = listOf(MainTab.LUCK, MainTab.MESSAGES, MainTab.FRIENDS, MainTab.MOMENTS, MainTab.PROFILE),
            autoSelectTab = null
        )
    }
    val selectedTab = rememberSaveable { mutableStateOf(MainTab.MESSAGES) }
    val tipVisible = remember { mutableStateOf(false) }
    LaunchedEffect(config) { SecurityTipSyncCoroutine(config, selectedTab, tipVisible)(this) }

    val conversationViewModel: ConversationViewModel = hiltViewModel()
    // Keeps the friend request badge refreshed while the home screen is shown.
    hiltViewModel<MainFriendRequestBadgeViewModel>()
    val messagesCount = conversationViewModel.unreadCount.collectAsState()
    val friendsCount = FriendRequestBadgeHolder.count.collectAsState()
    val saveableStateHolder = rememberSaveableStateHolder()

    Scaffold(
        containerColor = Color.White,
        bottomBar = {
            BottomBarContent(config, selectedTab, config.visibleTabs, 0, messagesCount, friendsCount)
        }
    ) { paddingValues ->
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            // The messages tab stays composed under the others, so its list and WebSocket state
            // survive tab switches.
            saveableStateHolder.SaveableStateProvider(MainTab.MESSAGES) {
                conversationListScreen(
                    onConversationClick = onOpenChat,
                    onMessageClick = onOpenNotifications,
                    onCreateGroup = onOpenGroups,
                    onAddFriend = onOpenFindUsers,
                    onScan = onOpenPublicChannels,
                    showFriendsInMenu = config.showFriendsInMessageMenu,
                    onOpenFriends = onOpenContacts,
                    onContactClick = onOpenContact,
                    onOfficialClick = onOpenNotificationChat,
                    viewModel = conversationViewModel
                )
            }
            if (selectedTab.value != MainTab.MESSAGES) {
                saveableStateHolder.SaveableStateProvider(selectedTab.value) {
                    Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
                        when (selectedTab.value) {
                            MainTab.LUCK -> LuckContent(selectedTab)
                            MainTab.FRIENDS -> FriendsContent(onContactsBack, onOpenContact, onOpenGroup)
                            MainTab.MOMENTS -> MomentsContent(onNavigate)
                            MainTab.PROFILE -> ProfileContent(onNavigate, onLogout)
                            MainTab.MESSAGES -> Unit
                        }
                    }
                }
            }
        }
    }
}
