package app.navigation2

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import app.chat.ui.ChatScreen
import app.chat.ui.ConversationActionScreen
import app.chat.ui.mentionSelectScreen
import app.conversation.ui.ConversationSettingsScreen
import app.conversation.ui.MomentDetailScreen
import app.group.ui.GroupMembersScreen
import app.group.ui.InviteMembersScreen
import app.moments.ActionSheetScreen
import app.moments.DailyReportContainer
import app.moments.DailyReportDetailScreen
import app.moments.OrganizationScreen
import app.moments.WorkBenchScreenContainer
import app.moments.dailyReportEmptyState
import app.moments.friends.FriendSearchScreen
import app.moments.friends.FriendsScreen
import app.moments.friends.MediaItem
import app.moments.friends.MediaType
import app.moments.friends.MomentPublishScreen
import app.profile.ui.EditProfileScreen
import app.profile.ui.MyQrCodeScreen
import app.profile.ui.NotificationSettingsScreen
import app.profile.ui.PrivacySettingsScreen
import app.ui.callbacks.AppNavController
import app.ui.callbacks.BackStackEntry
import friends.ui.BlockedUsersScreen
import friends.ui.ContactCategoryScreen
import friends.ui.ContactsScreen
import friends.ui.FriendRequestListScreen
import friends.ui.FriendSettingsScreen
import friends.ui.NewFriendsScreen
import friends.ui.ScanQrScreen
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
class AppNavGraph(val host: AppNavController, val routeIndex: Int) :
    @Composable (AnimatedContentScope, BackStackEntry) -> Unit {

    @Composable
    private fun reportDetailScreen(scope: AnimatedContentScope, backStackEntry: BackStackEntry) {
            // 从路由参数中获取 reportId
            val reportId = backStackEntry.arguments?.getLong("reportId") ?: -1L

            // 从父级 Backstack 共享 WorkBenchViewModel — 导航到详情页时也保持共享
            val parentEntry = remember(backStackEntry) { host.requireEntry() }
            // Scoped to the entry from requireEntry rather than to this one. Routes 0 to 3
            // therefore read the report list held by the same WorkBenchViewModel.
            val workBenchVm = hiltViewModel<WorkBenchViewModel>(parentEntry)

            // 按 reportId 查找日报
            val report = workBenchVm.dailyReports.collectAsState().value.reports.find { it.id == reportId }

            // find yields null when no loaded report has this id, and the screen receives null.
            DailyReportDetailScreen(
                report = report,
                onBack = { host.popBackStack() }
            )
    }

    @Composable
    private fun chatScreen(scope: AnimatedContentScope, backStackEntry: BackStackEntry) {
            // conversationId is 0 and targetMessageId is 0 only when there are no arguments.
            val conversationId = backStackEntry.arguments?.getLong("conversationId") ?: 0L
            val targetMessageId = backStackEntry.arguments?.getLong("targetMessageId") ?: 0L
            val openSearch = backStackEntry.arguments?.getBoolean("openSearch") ?: false

            // Scoped to this chat entry, so each open conversation gets its own ChatViewModel.
            val chatVm: ChatViewModel = hiltViewModel(backStackEntry)
            val mentionSelectedIds by backStackEntry.savedStateHandle.naj(longArrayOf(), "mention_selected_ids").collectAsState()
            val mentionSelectedNames by backStackEntry.savedStateHandle.naj(arrayListOf<String>(), "mention_selected_names").collectAsState()
            val mentionSelectedAll by backStackEntry.savedStateHandle.naj(false, "mention_selected_all").collectAsState()
            val favoritePayload by backStackEntry.savedStateHandle.naj("", "favorite_send_payload").collectAsState()

            fun handleMentionSelection(
                selectedIds: LongArray,
                selectedNames: ArrayList<String>,
                selectedAll: Boolean,
                backstack: BackStackEntry
            ) {
                val mentionedIds = selectedIds.toList()
                chatVm.onMentionsReturned(mentionedIds, selectedNames.toList(), selectedAll)
                // Resetting the three keys keeps a returned selection from being delivered twice.
                // The reset changes the effect keys, so the effect runs once more. Nothing guards
                // against empty input, so that run also calls onMentionsReturned with empty lists
                // and false.
                backstack.savedStateHandle["mention_selected_ids"] = longArrayOf()
                backstack.savedStateHandle["mention_selected_names"] = arrayListOf<String>()
                backstack.savedStateHandle["mention_selected_all"] = false
            }

            // Keyed on all three values, so this runs on first composition and again whenever any
            // of them changes, including after handleMentionSelection resets them.
            LaunchedEffect(mentionSelectedIds, mentionSelectedNames, mentionSelectedAll) {
                handleMentionSelection(mentionSelectedIds, mentionSelectedNames, mentionSelectedAll, backStackEntry)
            }

            fun handleFavoriteSend(payload: String, backstack: BackStackEntry) {
                // An empty string means nothing is pending. This guard stops the rerun caused by
                // the reset below from sending anything.
                if (payload.isEmpty()) return
                chatVm.sendFavoritePayload(payload)
                // Clearing the key lets the same payload be sent again only if the previous screen
                // stores it again.
                backstack.savedStateHandle["favorite_send_payload"] = ""
            }

            LaunchedEffect(favoritePayload) {
                handleFavoriteSend(favoritePayload, backStackEntry)
            }

            ChatScreen(
                conversationId,
                if (targetMessageId > 0) targetMessageId else null,
                openSearch,
                { host.popBackStack() },
                { host.navigateToDetail(conversationId) },
                { groupId, mentionedIds, mentionAll -> host.navigateToMention(groupId, mentionedIds, mentionAll) },
                { host.popBackStack() },
                { convId -> host.navigateToChatSearch(convId) },
                { targetId, _, _ -> host.navigateToDetail(targetId) },
                { targetId -> host.navigateToDetail(targetId) },
                chatVm
            )
    }

    @Composable
    private fun workBenchScreen(scope: AnimatedContentScope, backStackEntry: BackStackEntry) {
            // 从父级 Backstack 获取 WorkBenchViewModel（整个 backstack 共享）
            val parentEntry = remember(backStackEntry) { host.requireEntry() }
            // The same scoping as the detail routes keeps the reports loaded here available after
            // navigating to a detail.
            val workBenchVm = hiltViewModel<WorkBenchViewModel>(parentEntry)

            WorkBenchScreenContainer(
                { host.popBackStack() },
                { reportId -> host.navigateToDailyReportDetail(reportId) },
                workBenchVm,
            )
    }

    @Composable
    private fun workBenchDetailScreen(scope: AnimatedContentScope, backStackEntry: BackStackEntry) {
            // 从父级获取 WorkBenchViewModel（与上层共享）
            val parentEntry = remember(backStackEntry) { host.requireEntry() }
            val workBenchVm = hiltViewModel<WorkBenchViewModel>(parentEntry)

            DailyReportContainer(
                { host.popBackStack() },
                { host.popBackStack() },
                { reportId -> host.navigateToDailyReportDetail(reportId) },
                AppNavGraphComposables.dailyReportSlot,
                workBenchVm,
            )
    }

    @Composable
    private fun conversationSettingsScreen(scope: AnimatedContentScope, backStackEntry: BackStackEntry) {
            val conversationId = backStackEntry.arguments?.getLong("conversationId") ?: 0L
            // 优先与上一个页面共享 ViewModel，没有上一个页面时使用当前的 ViewModelStoreOwner
            val previousEntry = host.currentEntry()
            // With a previous entry, this screen gets the ViewModel held by that entry. Otherwise
            // it gets its own instance, so the two cases never share state.
            val settingsVm: ConversationSettingsViewModel = if (previousEntry != null) {
                hiltViewModel(previousEntry)
            } else {
                hiltViewModel()
            }
            ConversationSettingsScreen(
                conversationId = conversationId,
                onBack = { host.popBackStack() },
                viewModel = settingsVm
            )
    }

    @Composable
    private fun mentionScreen(scope: AnimatedContentScope, backStackEntry: BackStackEntry) {
            val groupId = backStackEntry.arguments?.getLong("groupId") ?: 0L
            val mentionedIdsStr = backStackEntry.arguments?.getString("mentionedUserIds") ?: ""
            // Blank and non-numeric pieces are dropped and duplicates collapse. For example,
            // "12,,x,7,12" gives {12, 7}, and "" gives an empty set.
            val mentionedUserIds = mentionedIdsStr.split(",").mapNotNull { it.toLongOrNull() }.toSet()
            val mentionAll = backStackEntry.arguments?.getBoolean("mentionAll") ?: false
            val navAuthVm: NavAuthViewModel = hiltViewModel()
            val authInfoState by navAuthVm.authInfoState.collectAsState()
            // The whole authInfoState value is passed on as the user id.
            val currentUserId = authInfoState

            mentionSelectScreen(
                groupId = groupId,
                currentUserId = currentUserId,
                initialMentionedUserIds = mentionedUserIds,
                initialMentionAll = mentionAll,
                onBack = { host.popBackStack() },
                onConfirm = { _, _ ->
                    host.popBackStack()
                }
            )
    }

    @Composable
    private fun participantPickerScreen(scope: AnimatedContentScope, backStackEntry: BackStackEntry) {
            val currentBackstack = host.currentEntry()
            // Read once per entry, so later changes to "meeting_participant_ids" do not reset the
            // initial selection. With no entry or no key, the list is empty.
            val previousSelection = remember(currentBackstack) {
                currentBackstack?.savedStateHandle?.get<LongArray>("meeting_participant_ids")?.toList()
                    ?: emptyList()
            }
            InviteMembersScreen(
                title = "选择参会人",
                confirmText = "确定",
                onBack = { host.popBackStack() },
                onConfirm = { selectedIds ->
                    host.popBackStack()
                },
                selectedMemberIds = previousSelection,
                emptyTitle = "暂无可选择联系人",
                emptyHint = "请先添加同事后再发起会议"
            )
    }

    @Composable
    private fun conversationActionScreen(scope: AnimatedContentScope, backStackEntry: BackStackEntry) {
            val conversationId = backStackEntry.arguments?.getLong("conversationId") ?: 0L
            ConversationActionScreen(
                onBack = { host.popBackStack() },
                onNavigateToSettings = {
                    host.navigateToDetail(conversationId)
                }
            )
    }

    @Composable
    private fun actionSheetScreen(scope: AnimatedContentScope, backStackEntry: BackStackEntry) {
            ActionSheetScreen(
                onDismiss = { host.popBackStack() },
                onNavigateToChatSearch = {
                    host.popBackStack()
                },
                onNavigateToMention = {
                    host.popBackStack()
                }
            )
    }

    @Composable
    private fun helpScreen(scope: AnimatedContentScope, backStackEntry: BackStackEntry) {
            app.HelpScreen(
                onBack = { host.popBackStack() }
            )
    }

    @Composable
    private fun workBenchListScreen(scope: AnimatedContentScope, backStackEntry: BackStackEntry) {
            // 共享父级 WorkBenchViewModel
            val parentEntry = remember(backStackEntry) { host.requireEntry() }
            val workBenchVm = hiltViewModel<WorkBenchViewModel>(parentEntry)

            dailyReportEmptyState(
                onBack = { host.popBackStack() },
                workBenchViewModel = workBenchVm,
            )
    }

    @Composable
    override fun invoke(p1: AnimatedContentScope, p2: BackStackEntry) {
        // This lets the instance be passed wherever a composable taking these two parameters is
        // expected.
        render(p1, p2)
    }

    @Composable
    fun render(scope: AnimatedContentScope, backStackEntry: BackStackEntry) {
        // Each index picks one route. Any value outside 0 to 28, negatives included, renders
        // FriendSettingsScreen.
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
            11 -> OrganizationScreen(
                { host.popBackStack() },
                { targetId -> host.navigateToDetail(targetId) }
            )
            12 -> FriendRequestListScreen(
                { host.popBackStack() },
                { targetId -> host.navigateToDetail(targetId) }
            )
            13 -> {
                // type falls back to 0 only when there are no arguments.
                val type = backStackEntry.arguments?.getInt("type") ?: 0
                ContactCategoryScreen(
                    type,
                    { host.popBackStack() },
                    { host.popBackStack() }
                )
            }
            14 -> {
                val momentId = backStackEntry.arguments?.getLong("momentId") ?: 0L
                MomentDetailScreen(
                    momentId,
                    { host.popBackStack() }
                )
            }
            15 -> EditProfileScreen(
                { host.popBackStack() },
                { host.popBackStack() },
                { targetId, _ -> host.navigateToDetail(targetId) }
            )
            16 -> {
                val parentEntry = remember(backStackEntry) { host.requireEntry() }
                // The FriendsViewModel is scoped to the entry from requireEntry. Routes 16, 22 and
                // 28 all obtain it the same way.
                val friendsVm = hiltViewModel<FriendsViewModel>(parentEntry)
                FriendsScreen(
                    { host.popBackStack() },
                    { targetId -> host.navigateToDetail(targetId) },
                    { host.popBackStack() },
                    { targetId -> host.navigateToDetail(targetId) },
                    { targetId -> host.navigateToDetail(targetId) },
                    viewModel = friendsVm
                )
            }
            17 -> PrivacySettingsScreen(
                { host.popBackStack() },
                { targetId -> host.navigateToDetail(targetId) },
                { targetId -> host.navigateToDetail(targetId) }
            )
            18 -> MyQrCodeScreen(
                { host.popBackStack() }
            )
            19 -> SystemMessageListScreen(
                { host.popBackStack() },
                { targetId -> host.navigateToDetail(targetId) }
            )
            20 -> {
                // 系统消息详情由上一个页面通过 savedStateHandle 传入
                val message = host.currentEntry()?.savedStateHandle?.get<SystemMessage>("system_message_detail_item")
                // Not remembered, so this is read from the previous entry on every recomposition.
                // It is null when there is no previous entry or the key is absent.
                SystemMessageDetailScreen(
                    message,
                    { host.popBackStack() }
                )
            }
            21 -> NotificationSettingsScreen(
                { host.popBackStack() }
            )
            22 -> {
                val parentEntry = remember(backStackEntry) { host.requireEntry() }
                val friendsVm = hiltViewModel<FriendsViewModel>(parentEntry)
                FriendSearchScreen(
                    { host.popBackStack() },
                    { targetId -> host.navigateToDetail(targetId) },
                    { targetId -> host.navigateToDetail(targetId) },
                    viewModel = friendsVm
                )
            }
            23 -> {
                val groupId = backStackEntry.arguments?.getLong("groupId") ?: 0L
                // "all" is used only when there are no arguments.
                val mode = backStackEntry.arguments?.getString("mode") ?: "all"
                val navAuthVm: NavAuthViewModel = hiltViewModel()
                val currentUserId by navAuthVm.authInfoState.collectAsState()
                GroupMembersScreen(
                    groupId,
                    currentUserId,
                    { host.popBackStack() },
                    { targetId -> host.navigateToDetail(targetId) },
                    { targetId -> host.navigateToDetail(targetId) },
                    mode
                )
            }
            24 -> ScanQrScreen(
                { host.popBackStack() }
            )
            25 -> BlockedUsersScreen(
                { host.popBackStack() }
            )
            26 -> {
                val showAddFriendDialog = backStackEntry.arguments?.getBoolean("showAddFriendDialog") ?: false
                ContactsScreen(
                    { host.popBackStack() },
                    { targetId -> host.navigateToDetail(targetId) },
                    { targetId, _, _ -> host.navigateToDetail(targetId) },
                    showAddFriendDialog
                )
            }
            27 -> NewFriendsScreen(
                { host.popBackStack() }
            )
            28 -> {
                val parentEntry = remember(backStackEntry) { host.requireEntry() }
                val friendsVm = hiltViewModel<FriendsViewModel>(parentEntry)
                val previousHandle = host.currentEntry()?.savedStateHandle
                // Both lists are remembered per entry before the LaunchedEffect below removes them
                // from the previous handle. Without remember, a recomposition after the removal
                // would read empty lists.
                val mediaUris: List<String> = remember(backStackEntry) {
                    previousHandle?.get<ArrayList<String>>("moment_publish_media_uris") ?: emptyList()
                }
                val mediaTypes: List<String> = remember(backStackEntry) {
                    previousHandle?.get<ArrayList<String>>("moment_publish_media_types") ?: emptyList()
                }
                val mediaItems = remember(mediaUris, mediaTypes) {
                    mediaUris.mapIndexed { index, uri ->
                        // 类型缺失或无法识别时按图片处理
                        val type = runCatching { MediaType.valueOf(mediaTypes.getOrNull(index) ?: "") }
                            .getOrDefault(MediaType.IMAGE)
                        MediaItem(Uri.parse(uri), type)
                    }
                }
                // Runs once per entry, after the first composition has captured the lists.
                // Removing the keys means a later visit does not pick up the same media again.
                LaunchedEffect(backStackEntry) {
                    previousHandle?.remove<ArrayList<String>>("moment_publish_media_uris")
                    previousHandle?.remove<ArrayList<String>>("moment_publish_media_types")
                }
                MomentPublishScreen(
                    mediaItems,
                    { host.popBackStack() },
                    friendsVm
                )
            }
            else -> FriendSettingsScreen(
                { host.popBackStack() }
            )
        }
    }
}
