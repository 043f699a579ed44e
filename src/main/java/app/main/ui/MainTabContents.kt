package app.main.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import app.almanac.AlmanacContent
import app.core.Preconditions2
import app.moments.BrandWorkbenchScreen
import friends.ui.FriendListScreen

// 首页其余标签的内容：各自区域的页面，按代码中使用的名字调用。

/** 黄历标签；「聊天」按钮回到消息标签，「查看详情」打开黄历详情 */
@Composable
internal fun LuckContent(selectedTab: MutableState<MainTab>, onOpenDetail: (Any) -> Unit) {
    AlmanacContent.Content(
        onClickLeft = { selectedTab.value = MainTab.MESSAGES },
        onClickRight = onOpenDetail,
    )
}

/** 通讯录标签：好友列表（friends/ui/FriendListScreen），点击好友打开其资料 */
@Composable
@Suppress("UNUSED_PARAMETER")
internal fun FriendsContent(onBack: () -> Unit, onOpenContact: (Long) -> Unit, onNavigate: (String) -> Unit) {
    FriendListScreen(onOpenContact, onNavigate)
}

/** 工作台标签 */
@Composable
internal fun MomentsContent(onNavigate: (String) -> Unit) {
    BrandWorkbenchScreen(
        onDailyClick = { onNavigate("workbench/daily") },
        onMeetingClick = { onNavigate("workbench/meetings") },
        onManagerMailClick = { onNavigate("workbench/manager_mail") },
        onOrgClick = { onNavigate("workbench/organization") },
    )
}

/** 我的标签 */
@Composable
internal fun ProfileContent(onNavigate: (String) -> Unit, onLogout: () -> Unit) {
    Preconditions2.ProfileScreen(
        // ProfileScreen hands these on by position: help → 我的收藏, legal → 意见反馈, contact → 关于我们
        onNavigateToSettings = { onNavigate("settings") },
        onNavigateToEdit = { onNavigate("edit_profile") },
        onNavigateToSecurity = { onNavigate("my_qr_code") },
        onNavigateToNotifications = { onNavigate("notification_settings") },
        onNavigateToHelp = { onNavigate("favorites") },
        onNavigateToAbout = { onNavigate("about_us") },
        onNavigateToLegal = { onNavigate("feedback") },
        onNavigateToContact = { onNavigate("about_us") },
        onLogout = onLogout,
    )
}
