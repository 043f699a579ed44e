/*
 * Supplies the body of each home tab, fitting MainScreenContent3's shared callback set to each
 * screen's own parameters. Most callbacks are accepted but unused, and their warnings are
 * suppressed. The rest become route strings passed to onItemClick; for example, user 42 opens
 * user_profile/42. The messages tab stays composed and is hidden through applyTabVisibility while
 * another tab is selected.
 */
package app.main.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.conversation.ui.conversationListScreen
import app.core.Preconditions2
import app.moments.BrandWorkbenchScreen
import com.garvira.zone.app.domain.model.Almanac
import com.garvira.zone.app.domain.model.Moment
import friends.ui.FriendListScreen

// 首页各标签的内容，参数为 MainScreenContent3 传入的那些：各自区域的页面，按代码中使用的名字调用。

/** 黄历标签（MainScreenContent2：切到别的标签时仍在组合中，只是隐藏）；「聊天」回到消息标签，「查看详情」打开黄历详情 */
@Composable
@Suppress("UNUSED_PARAMETER")
internal fun LuckContent(
    selectedTab: MutableState<MainTab>,
    onLuckOpen: () -> Unit,
    onLuckRefresh: () -> Unit,
    onLuckSelect: (Almanac) -> Unit
) {
    // The tab-switch lambda writes straight into selectedTab, so the almanac screen can move the
    // user to another tab.
    MainScreenContent2(onLuckOpen, onLuckSelect, { tab -> selectedTab.value = tab }, selectedTab)
}

/** 消息标签：会话列表，一直在组合中，未选中时隐藏；[onItemClick] 打开路由 */
@Composable
@Suppress("UNUSED_PARAMETER")
internal fun MessagesContent(
    selectedTab: MutableState<MainTab>,
    onMessageSelect: (Long) -> Unit,
    onMessageAction: (Long, Long) -> Unit,
    onMessagesRefresh: () -> Unit,
    onFriendsOpen: () -> Unit,
    onProfileOpen: () -> Unit,
    screenState: MainTabConfig,
    onItemClick: (String) -> Unit,
    onMomentsOpen: () -> Unit
) {
    // Only the wrapper changes with selection: conversationListScreen stays composed either way
    // and keeps its state, while applyTabVisibility hides it and blocks its touches.
    Box(modifier = applyTabVisibility(Modifier.fillMaxSize(), selectedTab.value == MainTab.MESSAGES)) {
        conversationListScreen(
            onConversationClick = onMessageSelect,
            onMessageClick = onMessageAction,
            onCreateGroup = { onItemClick("group_list") },
            onAddFriend = { onItemClick("add_friend") },
            onScan = { onItemClick("scan_qr") },
            showFriendsInMenu = screenState.showFriendsInMessageMenu,
            onOpenFriends = onFriendsOpen,
            onContactClick = { userId -> onItemClick("user_profile/$userId") },
            onOfficialClick = { onItemClick("system_messages") },
        )
    }
}

/** 通讯录标签：好友列表（friends/ui/FriendListScreen），点击好友打开其资料 */
@Composable
@Suppress("UNUSED_PARAMETER")
internal fun FriendsContent(
    onFriendsOpen: () -> Unit,
    onFriendsAdd: () -> Unit,
    onItemClick: (String) -> Unit,
    onFriendsSearch: () -> Unit,
    onFriendsMore: () -> Unit,
    onMessageSelect: (Long) -> Unit
) {
    // Tapping friend 7 opens user_profile/7. onMessageSelect and the add, search and more actions
    // go unused here.
    FriendListScreen({ userId -> onItemClick("user_profile/$userId") }, onItemClick)
}

/** 工作台标签 */
@Composable
@Suppress("UNUSED_PARAMETER")
internal fun MomentsContent(
    momentsPage: Int,
    onMomentsCompose: () -> Unit,
    onMomentsLike: () -> Unit,
    onMomentsComment: () -> Unit,
    onMomentsShare: () -> Unit,
    onMomentOpen: (Moment) -> Unit,
    onMomentDelete: (Moment) -> Unit,
    onItemClick: (String) -> Unit,
    onMomentReport: (Moment) -> Unit
) {
    // Each tile opens a fixed workbench route; momentsPage and the moment callbacks are not used.
    BrandWorkbenchScreen(
        onDailyClick = { onItemClick("workbench/daily") },
        onMeetingClick = { onItemClick("workbench/meetings") },
        onManagerMailClick = { onItemClick("workbench/manager_mail") },
        onOrgClick = { onItemClick("workbench/organization") },
    )
}

/** 我的标签 */
@Composable
@Suppress("UNUSED_PARAMETER")
internal fun ProfileContent(
    onProfileEdit: () -> Unit,
    onProfileSettings: () -> Unit,
    onProfileLogout: () -> Unit,
    onProfileOpen: () -> Unit,
    onProfileAvatar: () -> Unit,
    onProfileBack: () -> Unit,
    onProfileSave: () -> Unit,
    onProfileDelete: () -> Unit,
    onMomentsOpen: () -> Unit
) {
    // onMomentsOpen is not passed on. Because MainScreen routes onProfileBack to about_us, both
    // the About entry and the Contact entry lead there.
    Preconditions2.ProfileScreen(
        // ProfileScreen hands these on by position: security → 我的二维码, help → 我的收藏,
        // legal → 意见反馈, contact → 关于我们
        onNavigateToSettings = onProfileSettings,
        onNavigateToEdit = onProfileEdit,
        onNavigateToSecurity = onProfileOpen,
        onNavigateToNotifications = onProfileAvatar,
        onNavigateToHelp = onProfileSave,
        onNavigateToAbout = onProfileBack,
        onNavigateToLegal = onProfileDelete,
        onNavigateToContact = onProfileBack,
        onLogout = onProfileLogout,
    )
}
