/*
 * Renders the screen for one navigation destination, picked by a route index fixed when the object
 * is built; invoke hands every call to render, which switches on that index. Each screen reads its
 * arguments from the back stack entry, and its callbacks either pop the host or navigate by route
 * string or through numbered navigation helper objects. The work bench screens share a
 * WorkBenchViewModel, and the friend feed, search and publish screens share a FriendsViewModel.
 * Both are scoped to the "home" entry through requireEntry, so these screens need "home" on the
 * back stack, or getBackStackEntry throws. Results move between screens through savedStateHandle
 * keys. The chat screen consumes and resets keys in its own handle, while the picker, system
 * message and publish screens read the previous entry's handle.
 */
package app.navigation2

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.chat.ui.ChatHistoryScreen
import app.chat.ui.ChatScreen
import app.chat.ui.MentionSelectScreen
import app.group.ui.GroupMembersScreen
import app.group.ui.ContactSelection
import app.group.ui.InviteMembersScreen
import app.group.ui.friendDisplayName
import com.garvira.zone.app.presentation.friends.FriendViewModel
import app.moments.DailyReportDetailScreen
import app.moments.DailyReportScreen
import app.moments.GedadaCreationIntroRoute
import app.moments.OrganizationScreen
import app.moments.SubmitDailyReportScreen
import app.moments.friends.FriendSearchScreen
import app.moments.friends.FriendsScreen
import app.moments.MediaType2
import app.moments.friends.PublishMedia
import app.moments.friends.MomentPublishScreen
import app.profile.ui.EditProfileScreen
import app.profile.ui.MyQrCodeScreen
import app.profile.ui.NotificationSettingsScreen
import app.profile.ui.PrivacySettingsScreen
import app.profile.ui.TeenagerModeScreen
import app.profile.ui.TeenagerPasswordScreen
import app.profile.ui.UserProfileScreen
import com.garvira.zone.app.presentation.moments.SimpleCreationScreen
import app.auth.ForgotPasswordScreen
import app.conversation.ui.SettingsContentLambda
import com.garvira.zone.app.presentation.conversation.CreationReportScreen
import friends.ui.AddFriendScreen
import friends.ui.ScanQrScreen
import friends.ui.blockedUsersScreen
import friends.ui.friendRequestListScreen
import systemmessage.ui.SystemMessageDetailScreen
import systemmessage.ui.SystemMessageListScreen
import com.garvira.zone.app.domain.model.SystemMessage
import com.garvira.zone.app.presentation.chat.ChatViewModel
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import com.garvira.zone.app.presentation.navigation.NavAuthViewModel

/**
 * 主导航图中各路由的页面内容，按 routeIndex 选择要渲染的页面。
 */
class AppNavGraph(val host: NavHostController, val routeIndex: Int) :
    @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    /**
     * -1 is used only when the entry has no arguments bundle at all. A bundle without "reportId"
     * makes getLong return 0. Either way an id that matches no loaded report leaves report null,
     * and the detail screen gets null.
     */
    @Composable
    private fun reportDetailScreen(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            // 从路由参数中获取 reportId
            val reportId = backStackEntry.arguments?.getLong("reportId") ?: -1L

            // 从父级 Backstack 共享 WorkBenchViewModel — 导航到详情页时也保持共享
            val parentEntry = remember(backStackEntry) { host.requireEntry() }
            // Because the store owner is the "home" entry, this is the same WorkBenchViewModel
            // instance the list and submit screens use, so a report loaded there can be found
            // here.
            val workBenchVm = hiltViewModel<WorkBenchViewModel>(parentEntry)

            // 按 reportId 查找日报
            val report = workBenchVm.dailyReportsUiState.collectAsState().value.reports.find { it.id == reportId }

            DailyReportDetailScreen(
                report = report,
                onBackClick = { host.popBackStack() }
            )
    }

    @Composable
    private fun chatScreen(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            // When the arguments bundle or a key is missing, these fall back to 0 and false. A
            // target of 0 is passed to ChatScreen as null further down.
            val conversationId = backStackEntry.arguments?.getLong("conversationId") ?: 0L
            val targetMessageId = backStackEntry.arguments?.getLong("targetMessageId") ?: 0L
            val openSearch = backStackEntry.arguments?.getBoolean("openSearch") ?: false

            val chatVm: ChatViewModel = hiltViewModel(backStackEntry)
            // Other screens return results by writing these keys into this entry's handle. Until a
            // key is written, getStateFlow supplies the given initial value, such as an empty
            // array or false.
            val mentionSelectedIds by backStackEntry.savedStateHandle.getStateFlow("mention_selected_ids", longArrayOf()).collectAsState()
            val mentionSelectedNames by backStackEntry.savedStateHandle.getStateFlow("mention_selected_names", arrayListOf<String>()).collectAsState()
            val mentionSelectedAll by backStackEntry.savedStateHandle.getStateFlow("mention_selected_all", false).collectAsState()
            val favoritePayload by backStackEntry.savedStateHandle.getStateFlow("favorite_send_payload", "").collectAsState()

            // Forwards a mention result to the view model and then clears all three keys. The
            // clear changes the effect keys, so the effect runs once more, sees empty input and
            // stops. For example, ids [3, 7] with names ["A", "B"] call onMentionsReturned([3, 7],
            // ["A", "B"], false) and leave the handle empty again.
            fun handleMentionSelection(
                selectedIds: LongArray,
                selectedNames: ArrayList<String>,
                selectedAll: Boolean,
                backstack: NavBackStackEntry
            ) {
                // LongArray 没有结构相等：空结果也重置会让 StateFlow 再发一次，效果无限重启
                if (selectedIds.isEmpty() && !selectedAll) return
                val mentionedIds = selectedIds.toList()
                chatVm.onMentionsReturned(mentionedIds, selectedNames.toList(), selectedAll)
                backstack.savedStateHandle["mention_selected_ids"] = longArrayOf()
                backstack.savedStateHandle["mention_selected_names"] = arrayListOf<String>()
                backstack.savedStateHandle["mention_selected_all"] = false
            }

            // Restarts whenever any of the three values changes, including the reset that
            // handleMentionSelection itself writes.
            LaunchedEffect(mentionSelectedIds, mentionSelectedNames, mentionSelectedAll) {
                handleMentionSelection(mentionSelectedIds, mentionSelectedNames, mentionSelectedAll, backStackEntry)
            }

            // An empty payload means there is nothing to send. After a send, the key is set back
            // to "" so the same payload is not sent again when the effect reruns. A later write of
            // any non-empty string triggers a new send.
            fun handleFavoriteSend(payload: String, backstack: NavBackStackEntry) {
                if (payload.isEmpty()) return
                chatVm.sendFavoritePayload(payload)
                backstack.savedStateHandle["favorite_send_payload"] = ""
            }

            LaunchedEffect(favoritePayload) {
                handleFavoriteSend(favoritePayload, backStackEntry)
            }

            // In the mention callback, the comma string is split and empty pieces are dropped.
            // "5,,9" becomes ["5", "9"], and "" becomes an empty list.
            ChatScreen(
                conversationId,
                if (targetMessageId > 0) targetMessageId else null,
                openSearch,
                { host.popBackStack() },
                { host.navigate("conversation_settings/$conversationId") },
                { groupId, mentionedIds, mentionAll -> RouteNavigationLambda(host, 1).invoke(groupId, mentionedIds.split(",").filter { it.isNotEmpty() }, mentionAll) },
                NavRouteAction(host, 5),
                { groupId -> host.navigate("group_join_requests/$groupId") }, // the join-request banner
                { userId, name, isVideo -> RouteNavigationLambda(host, 0).navigateToCall(userId, name, isVideo) },
                { targetId -> host.navigate("user_profile/$targetId") },
                chatVm
            )
    }

    @Composable
    private fun workBenchScreen(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            // 从父级 Backstack 获取 WorkBenchViewModel（整个 backstack 共享）
            val parentEntry = remember(backStackEntry) { host.requireEntry() }
            // This view model is scoped to the "home" entry, so the organization screen shares
            // state with the daily report screens.
            val workBenchVm = hiltViewModel<WorkBenchViewModel>(parentEntry)

            OrganizationScreen(
                { host.popBackStack() },
                { userId -> host.navigate("user_profile/$userId") },
                workBenchVm,
            )
    }

    @Composable
    private fun workBenchDetailScreen(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            // 从父级获取 WorkBenchViewModel（与上层共享）
            val parentEntry = remember(backStackEntry) { host.requireEntry() }
            val workBenchVm = hiltViewModel<WorkBenchViewModel>(parentEntry)

            // The report detail route carries report.id as its path segment. The fourth callback
            // is deliberately a no-op.
            DailyReportScreen(
                { host.popBackStack() },
                { host.navigate("workbench/daily/submit") },
                { report -> host.navigate("workbench/daily/detail/${report.id}") },
                {},
                workBenchVm,
            )
    }

    @Composable
    private fun conversationSettingsScreen(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            val conversationId = backStackEntry.arguments?.getLong("conversationId") ?: 0L
            // 优先与上一个页面共享 ViewModel，没有上一个页面时使用当前的 ViewModelStoreOwner
            val previousEntry = host.previousBackStackEntry
            // hiltViewModel(previousEntry) uses the previous entry's ViewModelStore, so settings
            // share whatever instance that entry already holds. previousBackStackEntry is read
            // again on every recomposition, not remembered.
            val settingsVm: ConversationSettingsViewModel = if (previousEntry != null) {
                hiltViewModel(previousEntry)
            } else {
                hiltViewModel()
            }
            SettingsContentLambda(
                conversationId,
                { host.popBackStack() },
                settingsVm
            )
    }

    @Composable
    private fun mentionScreen(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            // Missing values fall back to group 0, an empty id string and false.
            val groupId = backStackEntry.arguments?.getLong("groupId") ?: 0L
            val mentionedIdsStr = backStackEntry.arguments?.getString("mentionedUserIds") ?: ""
            // Pieces that do not parse as Long are skipped. "12,abc,,34" gives {12, 34}, and ""
            // gives an empty set, because its single empty piece does not parse.
            val mentionedUserIds = mentionedIdsStr.split(",").mapNotNull { it.toLongOrNull() }.toSet()
            val mentionAll = backStackEntry.arguments?.getBoolean("mentionAll") ?: false
            // Called without an entry, so this view model belongs to the current destination's
            // store owner.
            val navAuthVm: NavAuthViewModel = hiltViewModel()
            val currentUserId by navAuthVm.realNameGateState.collectAsState()

            MentionSelectScreen(
                groupId,
                currentUserId,
                alreadyMentionedIds = mentionedUserIds,
                singleSelect = false,
                onNavigateBack = { host.popBackStack() },
                onConfirm = { selections, all -> NavigationActions(host, 1)(selections, all) }
            )
    }

    @Composable
    private fun participantPickerScreen(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            val currentBackstack = host.previousBackStackEntry
            // Reads the ids the previous screen stored, once per previous entry. With no previous
            // entry or no stored array, the picker starts with nothing selected.
            val previousSelection = remember(currentBackstack) {
                currentBackstack?.savedStateHandle?.get<LongArray>("meeting_participant_ids")?.toList()
                    ?: emptyList()
            }
            // The router hands back ContactSelection (id and name); the picker gives ids of its friends.
            val friendViewModel: FriendViewModel = hiltViewModel()
            // The onConfirm lambda is rebuilt on each recomposition, so it resolves names against
            // the latest friends list.
            val friends by friendViewModel.friends.collectAsState()
            InviteMembersScreen(
                title = "选择参会人",
                confirmText = "确定",
                onBack = { host.popBackStack() },
                onConfirm = { selected ->
                    NavigationRouter(host, 11).invoke(selected.map { id -> ContactSelection(id, friends.firstOrNull { it.friendId == id }?.let(::friendDisplayName) ?: id.toString()) })
                },
                friendViewModel = friendViewModel,
                selectedMemberIds = previousSelection,
                emptyTitle = "暂无可选择联系人",
                emptyHint = "请先添加同事后再发起会议"
            )
    }

    @Composable
    private fun conversationActionScreen(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            val conversationId = backStackEntry.arguments?.getLong("conversationId") ?: 0L
            // The history screen's message id goes into the chat route's targetMessageId query,
            // which chatScreen shows only when it is above 0.
            ChatHistoryScreen(
                { host.popBackStack() },
                { messageId -> host.navigate("chat/$conversationId?targetMessageId=$messageId") }
            )
    }

    @Composable
    private fun actionSheetScreen(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            // remember(host) keeps the same three action objects across recompositions and
            // rebuilds them only when the host changes.
            GedadaCreationIntroRoute(
                onStartCreation = remember(host) { NavRouteAction(host, 17) },
                onNavigateHome = remember(host) { NavRouteAction(host, 18) },
                onNavigateLogin = remember(host) { NavRouteAction(host, 19) }
            )
    }

    @Composable
    private fun helpScreen(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            ForgotPasswordScreen(
                onBackClick = { host.popBackStack() }
            )
    }

    @Composable
    private fun workBenchListScreen(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            // 共享父级 WorkBenchViewModel
            val parentEntry = remember(backStackEntry) { host.requireEntry() }
            val workBenchVm = hiltViewModel<WorkBenchViewModel>(parentEntry)

            SubmitDailyReportScreen(
                onBackClick = { host.popBackStack() },
                viewModel = workBenchVm,
            )
    }

    @Composable
    override fun invoke(p1: AnimatedContentScope, p2: NavBackStackEntry) {
        // The class itself implements the composable function type, so the whole object can serve
        // as a destination's content.
        render(p1, p2)
    }

    @Composable
    fun render(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Each index picks one route. Any value outside 0 to 28, negatives included, renders
        // NotificationSettingsScreen.
        when (routeIndex) {
            0 -> workBenchScreen(scope, backStackEntry)
            1 -> reportDetailScreen(scope, backStackEntry)
            2 -> workBenchListScreen(scope, backStackEntry)
            3 -> workBenchDetailScreen(scope, backStackEntry)
            4 -> participantPickerScreen(scope, backStackEntry)
            5 -> chatScreen(scope, backStackEntry)
            6 -> mentionScreen(scope, backStackEntry)
            7 -> helpScreen(scope, backStackEntry)
            8 -> conversationSettingsScreen(scope, backStackEntry)
            9 -> conversationActionScreen(scope, backStackEntry)
            10 -> actionSheetScreen(scope, backStackEntry)
            11 -> SimpleCreationScreen(
                { host.popBackStack() },
                { momentId -> host.navigate("creation_report/$momentId") }
            )
            12 -> TeenagerModeScreen(
                { host.popBackStack() },
                { type -> host.navigate("teenager_password/$type") }
            )
            13 -> {
                // A missing bundle or key gives type 0. Both callbacks only pop back.
                val type = backStackEntry.arguments?.getInt("type") ?: 0
                TeenagerPasswordScreen(
                    type,
                    { host.popBackStack() },
                    { host.popBackStack() }
                )
            }
            14 -> {
                // A missing argument gives moment id 0.
                val momentId = backStackEntry.arguments?.getLong("momentId") ?: 0L
                CreationReportScreen(
                    momentId,
                    { host.popBackStack() }
                )
            }
            15 -> AddFriendScreen(
                { host.popBackStack() },
                { host.navigate("scan_qr") },
                { userId, showAddFriend -> NavigationActions(host, 2).invoke(userId, showAddFriend) }
            )
            16 -> {
                // Feed, search and publish screens all take FriendsViewModel from the "home"
                // entry, so they work on one shared instance.
                val parentEntry = remember(backStackEntry) { host.requireEntry() }
                val friendsVm = hiltViewModel<FriendsViewModel>(parentEntry)
                FriendsScreen(
                    { host.popBackStack() },
                    { momentId -> host.navigate("friend_moment_detail/$momentId") },
                    { host.navigate("my_moments") },
                    { userId -> host.navigate("user_profile/$userId") },
                    { media -> NavigationActionLambda(host, 0).invoke(media) },
                    viewModel = friendsVm
                )
            }
            17 -> ScanQrScreen(
                { host.popBackStack() },
                { userId -> host.navigate("user_profile/$userId") },
                { groupId -> host.navigate("group_detail/$groupId") }
            )
            18 -> friendRequestListScreen(
                { host.popBackStack() }
            )
            19 -> SystemMessageListScreen(
                { host.popBackStack() },
                { message -> NavigationActionLambda(host, 3).invoke(message) }
            )
            20 -> {
                // 系统消息详情由上一个页面通过 savedStateHandle 传入
                val message = host.previousBackStackEntry?.savedStateHandle?.get<SystemMessage>("system_message_detail_item")
                SystemMessageDetailScreen(
                    message,
                    { host.popBackStack() }
                )
            }
            21 -> blockedUsersScreen(
                { host.popBackStack() }
            )
            22 -> {
                val parentEntry = remember(backStackEntry) { host.requireEntry() }
                val friendsVm = hiltViewModel<FriendsViewModel>(parentEntry)
                FriendSearchScreen(
                    { host.popBackStack() },
                    { momentId -> host.navigate("friend_moment_detail/$momentId") },
                    { media -> NavigationActionLambda(host, 0).invoke(media) },
                    viewModel = friendsVm
                )
            }
            23 -> {
                val groupId = backStackEntry.arguments?.getLong("groupId") ?: 0L
                // getString returns null for a missing key, so the mode defaults to "all".
                val mode = backStackEntry.arguments?.getString("mode") ?: "all"
                val navAuthVm: NavAuthViewModel = hiltViewModel()
                // The value of realNameGateState is passed to the members screen as the current
                // user id, unchanged.
                val currentUserId by navAuthVm.realNameGateState.collectAsState()
                GroupMembersScreen(
                    groupId,
                    currentUserId,
                    { host.popBackStack() },
                    { userId -> host.navigate("user_profile/$userId") },
                    { conversationId -> host.navigate("chat/$conversationId") },
                    mode
                )
            }
            24 -> EditProfileScreen(
                { host.popBackStack() }
            )
            25 -> MyQrCodeScreen(
                { host.popBackStack() }
            )
            26 -> {
                // A missing bundle or key means the dialog is not shown.
                val showAddFriendDialog = backStackEntry.arguments?.getBoolean("showAddFriendDialog") ?: false
                UserProfileScreen(
                    { host.popBackStack() },
                    { conversationId -> host.navigate("chat/$conversationId") },
                    { _, _, _ -> },
                    showAddFriendDialog
                )
            }
            27 -> PrivacySettingsScreen(
                { host.popBackStack() }
            )
            28 -> {
                val parentEntry = remember(backStackEntry) { host.requireEntry() }
                val friendsVm = hiltViewModel<FriendsViewModel>(parentEntry)
                // This is the publishing screen's previous entry, which stores the chosen media
                // under the two keys read below.
                val previousHandle = host.previousBackStackEntry?.savedStateHandle
                // Both lists are saved per entry before the LaunchedEffect below removes them from
                // the previous handle, so a recomposition or a recreated screen keeps them.
                val mediaUris: List<String> = rememberSaveable(backStackEntry) {
                    previousHandle?.get<ArrayList<String>>("moment_publish_media_uris") ?: arrayListOf()
                }
                val mediaTypes: List<String> = rememberSaveable(backStackEntry) {
                    previousHandle?.get<ArrayList<String>>("moment_publish_media_types") ?: arrayListOf()
                }
                // Pairs each URI with the type at the same position. If the types list is shorter,
                // getOrNull gives null, the lookup falls back to "", and valueOf throws;
                // runCatching turns that into IMAGE. So two URIs with one type make the second
                // item an image.
                val mediaItems = remember(mediaUris, mediaTypes) {
                    mediaUris.mapIndexed { index, uri ->
                        // 类型缺失或无法识别时按图片处理
                        val type = runCatching { MediaType2.valueOf(mediaTypes.getOrNull(index) ?: "") }
                            .getOrDefault(MediaType2.IMAGE)
                        PublishMedia(Uri.parse(uri), type)
                    }
                }
                // Runs once per entry, after the first composition has already copied both lists
                // into saved state. Removing the keys stops a later publish screen opened from the
                // same previous entry from picking up this media again.
                LaunchedEffect(backStackEntry) {
                    previousHandle?.remove<ArrayList<String>>("moment_publish_media_uris")
                    previousHandle?.remove<ArrayList<String>>("moment_publish_media_types")
                }
                // The items, a pop-back callback and the shared FriendsViewModel are all the
                // publish screen receives. It gets no route arguments.
                MomentPublishScreen(
                    mediaItems,
                    { host.popBackStack() },
                    friendsVm
                )
            }
            else -> NotificationSettingsScreen(
                { host.popBackStack() }
            )
        }
    }
}

/**
 * The entry that holds the view models shared by a tab in home and the screens opened from it
 * (WorkBenchViewModel, FriendsViewModel).
 */
private fun NavHostController.requireEntry(): NavBackStackEntry = getBackStackEntry("home")
