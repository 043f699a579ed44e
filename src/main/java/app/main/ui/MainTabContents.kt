package app.main.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import almanac.AlmanacScreens
import app.core.Preconditions2
import app.moments.BrandWorkbenchScreen
import friends.ui.ContactsScreen

// 首页其余标签的内容：各自区域的页面，按代码中使用的名字调用。

/** 黄历标签；「聊天」按钮回到消息标签 */
@Composable
internal fun LuckContent(selectedTab: MutableState<MainTab>) {
    AlmanacScreens.almanacScreen(
        { selectedTab.value = MainTab.MESSAGES },
        {},
        {},
        Modifier,
        hiltViewModel()
    )
}

/** 通讯录标签 */
@Composable
internal fun FriendsContent(onBack: () -> Unit, onOpenContact: (Long) -> Unit, onOpenGroup: (Long) -> Unit) {
    ContactsScreen(
        { onBack() },
        { targetId -> onOpenContact(targetId) },
        { targetId, _, _ -> onOpenGroup(targetId) },
        false
    )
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
        onNavigateToSettings = { onNavigate("settings") },
        onNavigateToEdit = { onNavigate("edit_profile") },
        onNavigateToNotifications = { onNavigate("notification_settings") },
        onNavigateToHelp = { onNavigate("feedback") },
        onNavigateToAbout = { onNavigate("about_us") },
        onLogout = onLogout,
    )
}
