/*
 * Assembles the signed-in home screen. It fixes the tab configuration, keeps the selected tab
 * across recreation, creates the view models that must live with home, and wires the many
 * navigation callbacks into the tab bodies. Unread and friend-request counts flow from their state
 * holders into the bottom bar. Two blocking dialogs sit above the scaffold: the security notice
 * comes first, and only once it is gone can the real-name gate dialog appear, which offers nothing
 * but the way to real-name verification.
 */
package app.main.ui

import android.widget.Toast
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import app.main.viewmodel.MainUiState
import com.garvira.zone.app.data.remote.FriendRequestBadgeHolder
import com.garvira.zone.app.presentation.conversation.ConversationViewModel
import com.garvira.zone.app.presentation.main.MainFriendRequestBadgeViewModel
import com.garvira.zone.app.presentation.main.RealNameGateViewModel
import com.garvira.zone.app.data.local.preferences.SecurityNoticePreferences

/**
 * 登录后的首页：底部标签栏和各标签页内容（MainScreenContent3）。黄历与消息标签始终保留在组合中、未选中时隐藏，
 * 其余标签只在选中时组合，其 rememberSaveable 状态按标签保存在 saveableStateHolder 中。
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
    onOpenAlmanacDetail: (Any) -> Unit = {},
) {
    // Remembered once so its identity stays stable; LaunchedEffect is keyed on it, so a new config
    // on every recomposition would restart the tip sync coroutine.
    val config = remember {
        MainTabConfig(
            visibleTabs = listOf(MainTab.LUCK, MainTab.MESSAGES, MainTab.FRIENDS, MainTab.MOMENTS, MainTab.PROFILE),
            autoSelectTab = null
        )
    }
    // rememberSaveable keeps the chosen tab across configuration changes and process recreation; a
    // fresh start lands on MESSAGES.
    val selectedTab = rememberSaveable { mutableStateOf(MainTab.MESSAGES) }
    val tipVisible = remember { mutableStateOf(false) }
    // Runs once per config for as long as MainScreen is composed, and shares selectedTab and
    // tipVisible with the screen.
    LaunchedEffect(config) { SecurityTipSyncCoroutine(config, selectedTab, tipVisible)(this) }

    // This view model supplies the unread count for the messages badge; the two requested after it
    // are created in the same owner, and their results are not kept.
    val conversationViewModel: ConversationViewModel = hiltViewModel()
    // Keeps the friend request badge refreshed while the home screen is shown.
    hiltViewModel<MainFriendRequestBadgeViewModel>()
    // Writes the WebSocket's recalls, deletions, reads and clears to the local database while signed in.
    hiltViewModel<com.garvira.zone.app.presentation.message.MessageViewModel>()
    // Both counts are passed to the bottom bar as State rather than as plain values, so their
    // reads happen inside the bar.
    val messagesCount = conversationViewModel.unreadCount.collectAsState()
    val friendsCount = FriendRequestBadgeHolder.count.collectAsState()
    val saveableStateHolder = rememberSaveableStateHolder()
    // 安全提醒：未看过当前版本时弹出，点"我已阅读并知晓"后记住；实名门禁未放行时只能去实名认证
    val context = LocalContext.current
    // Remembered for the life of this composition. It stays true until SecurityNoticeAction
    // changes it, and any value other than true hides the dialog.
    val showNotice = remember { mutableStateOf<Any?>(SecurityNoticePreferences.shouldShow(context)) }
    val realNameGateViewModel = hiltViewModel<RealNameGateViewModel>()
    val realNameGate = realNameGateViewModel.state.collectAsState()
    // 实名门禁的提示（资料刷新失败时的「实名校验失败」）
    LaunchedEffect(realNameGateViewModel) {
        // Collects for as long as the screen is composed; only ShowToast effects do anything, and
        // any other effect is dropped.
        realNameGateViewModel.effect.collect { effect ->
            if (effect is RealNameGateEffect.ShowToast) Toast.makeText(context, effect.message, Toast.LENGTH_SHORT).show()
        }
    }
    // The notice outranks the gate: while the notice shows, the gate dialog is not composed even
    // if verification failed. The gate also waits for loading to finish, so no one is blocked
    // before their profile refresh completes.
    if (showNotice.value == true) {
        // remember(context) keeps one action per context, so the dialog's handler is not rebuilt
        // on each recomposition.
        SecurityNoticeDialog(remember(context) { SecurityNoticeAction(context, showNotice, 0) })
    } else if (!realNameGate.value.isLoading && !realNameGate.value.isVerified) {
        RealNameRequiredDialog { onNavigate("real_name_auth?force=true") }
    }

    // Only remembered, not saved; MainUiState has no fields, so nothing is lost on recreation.
    val mainUiState = remember { mutableStateOf(MainUiState()) }
    // The bottom bar and the body share config and selectedTab, so a tap on a tab and the
    // almanac's chat action both change the same state.
    Scaffold(
        containerColor = Color.White,
        bottomBar = {
            BottomBarContent(config, selectedTab, config.visibleTabs, 0, messagesCount, friendsCount)
        },
        // The home body: LUCK and MESSAGES stay composed (hidden when not selected), the other
        // tabs only while selected, each keeping its saveable state in saveableStateHolder.
        content = MainScreenContent3(
            uiState = mainUiState,
            screenState = config,
            saveableStateHolder = saveableStateHolder,
            selectedTab = selectedTab,
            // 黄历：「聊天」回到消息标签，「查看详情」打开黄历详情
            onLuckOpen = { selectedTab.value = MainTab.MESSAGES },
            onLuckRefresh = {},
            onLuckSelect = { almanac -> onOpenAlmanacDetail(almanac) },
            // 消息：打开会话、打开会话中的某条消息、通讯录的新朋友
            onMessageSelect = onOpenChat,
            onMessageAction = onOpenNotifications,
            onMessagesRefresh = {},
            onFriendsOpen = onOpenContacts,
            onProfileOpen = { onNavigate("my_qr_code") },
            onItemClick = onNavigate,
            onMomentsOpen = {},
            onFriendsAdd = onOpenFindUsers,
            onFriendsSearch = {},
            onFriendsMore = onOpenAddMenu,
            momentsPage = 0,
            onMomentsCompose = {},
            onMomentsLike = {},
            onMomentsComment = {},
            onMomentsShare = {},
            onMomentOpen = {},
            onMomentDelete = {},
            onMomentReport = {},
            // 我的：编辑资料、设置、退出登录、新消息通知、关于我们、我的收藏、意见反馈
            onProfileEdit = { onNavigate("edit_profile") },
            onProfileSettings = { onNavigate("settings") },
            onProfileLogout = onLogout,
            onProfileAvatar = { onNavigate("notification_settings") },
            onProfileBack = { onNavigate("about_us") },
            onProfileSave = { onNavigate("favorites") },
            onProfileDelete = { onNavigate("feedback") },
        )
    )
}
