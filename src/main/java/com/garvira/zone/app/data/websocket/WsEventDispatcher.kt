/*
 * Consumes the WebSocket event stream and turns each event into local database writes, server
 * refetches and one-shot UI signals. The init block starts four coroutines on the injected scope.
 * The first passes every event outside SKIP_EVENTS to dispatch. Two debounced collectors merge
 * bursts of conversation-list and group-summary refresh requests, and the last turns incoming
 * messages from other users into local notifications. dispatch routes by event type to private
 * handlers, which convert the untyped payload through parseData and return quietly when it is
 * missing or malformed. The leave, dismiss, ban and forced-logout paths also push toast and
 * navigation events that the UI reads from the exposed flows.
 */
package com.garvira.zone.app.data.websocket

import com.google.gson.Gson
import com.garvira.zone.app.data.local.dao.ConversationDao
import com.garvira.zone.app.data.local.dao.FriendDao
import com.garvira.zone.app.data.local.dao.GroupDao
import com.garvira.zone.app.data.local.dao.GroupMemberDao
import com.garvira.zone.app.data.local.dao.GroupMemberStatusDao
import com.garvira.zone.app.data.local.dao.MessageDao
import com.garvira.zone.app.data.local.entities.GroupEntity
import com.garvira.zone.app.data.local.entities.GroupMemberEntity
import com.garvira.zone.app.data.local.entities.GroupMemberStatusEntity
import com.garvira.zone.app.data.push.NotificationHelper
import com.garvira.zone.app.data.remote.FriendRequestBadgeHolder
import com.garvira.zone.app.data.remote.TenantSettingsHolder
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.remote.api.GroupApi
import com.garvira.zone.app.data.remote.api.ReactionApi
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.IConversationRepository
import com.garvira.zone.app.domain.repository.IGroupRepository
import com.garvira.zone.app.domain.repository.IMessageRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import logging.AppLogger
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * WebSocket 事件分发器
 *
 * <p>监听 [WebSocketManager] 的事件流，将事件同步更新到本地 DB，
 * 并向 UI 层发出导航、Toast 与朋友圈事件。
 */
@Singleton
class WsEventDispatcher @Inject constructor(
    internal val webSocketManager: WebSocketManager,
    private val conversationDao: ConversationDao,
    internal val conversationRepository: IConversationRepository,
    private val messageRepository: IMessageRepository,
    private val messageDao: MessageDao,
    private val groupDao: GroupDao,
    private val groupMemberDao: GroupMemberDao,
    private val groupMemberStatusDao: GroupMemberStatusDao,
    private val groupApi: GroupApi,
    private val groupRepository: IGroupRepository,
    private val friendDao: FriendDao,
    private val reactionApi: ReactionApi,
    private val notificationHelper: NotificationHelper,
    private val authRepository: IAuthRepository,
    private val gson: Gson,
    internal val scope: CoroutineScope
) {

    // 导航事件流（离开群聊、强制登出等导航指令，UI 层监听）
    private val _navigationEvents = Channel<NavigationEvent>(Channel.BUFFERED)
    /**
     * Backed by a channel, so each navigation event goes to exactly one collector, and events sent
     * while nobody collects stay buffered until the UI starts collecting.
     */
    val navigationEvents: Flow<NavigationEvent> = _navigationEvents.receiveAsFlow()

    // Toast 事件流（一次性 Toast 提示，UI 层监听）
    private val _toastEvents = MutableSharedFlow<String>(extraBufferCapacity = 5)
    /**
     * No replay, so a toast emitted while no collector is active is lost; with collectors present,
     * tryEmit drops the toast once the 5 extra buffer slots are full.
     */
    val toastEvents: SharedFlow<String> = _toastEvents.asSharedFlow()

    /**
     * Moment events are sent with emit rather than tryEmit, so a full 16-slot buffer suspends the
     * handler instead of dropping the event.
     */
    private val _momentEvents = MutableSharedFlow<MomentRealtimeEvent>(extraBufferCapacity = 16)
    val momentEvents: SharedFlow<MomentRealtimeEvent> = _momentEvents.asSharedFlow()
    /**
     * Both signals carry only Unit, so one buffered slot is enough; a second request made while
     * one is already pending adds nothing.
     */
    private val fetchConversationsSignal = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    private val refreshGroupSignal = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * Group ids waiting for a summary refresh; a concurrent set because handlers add ids while the
     * debounced collector drains it, and duplicates of the same id collapse into one refetch.
     */
    internal val pendingGroupRefreshIds = ConcurrentHashMap.newKeySet<Long>()

    init {
        // Events are handled one at a time in arrival order, so a handler that waits on the
        // network delays every event behind it; dispatch catches handler exceptions, so this
        // collector keeps running after a failure.
        scope.launch {
            webSocketManager.events.collect { (type, data) ->
                // SKIP_EVENTS 中的事件不进入 dispatch()
                if (type !in SKIP_EVENTS) {
                    dispatch(type, data)
                }
            }
        }
        // 会话刷新信号防抖 500ms 后拉取会话列表
        scope.launch {
            // With signals at 0, 200 and 400 ms, debounce lets only the last through at about 900
            // ms, giving one fetch; collectLatest cancels a fetch still running when a later
            // settled signal arrives.
            fetchConversationsSignal
                .debounce(500L)
                .collectLatest { conversationRepository.fetchConversations() }
        }
        scope.launch {
            // Uses collect rather than collectLatest, so a round of group refetches started here
            // always runs to the end before the next round begins.
            refreshGroupSignal
                .debounce(500L)
                .collect {
                    // Only the snapshot taken here is removed, so ids added while these refetches
                    // run stay in the set for the next round. An id whose signal was dropped
                    // because one was already buffered is still picked up.
                    val groupIds = pendingGroupRefreshIds.toList()
                    pendingGroupRefreshIds.removeAll(groupIds)
                    groupIds.forEach { groupId ->
                        refetchGroupSummary(groupId)
                    }
                }
        }
        // 监听新增实时消息请求本地通知
        scope.launch {
            // The current user id is read again for every message, so the filter follows an
            // account change without restarting the flow.
            messageRepository.observeIncomingMessages()
                .filter { message ->
                    val myId = getMyUserId()
                    message.senderId != myId
                }
                .collect { message ->
                    showLocalNotification(message)
                }
        }
        AppLogger.i("[WsDispatcher] Initialized, listening for events")
    }

    /**
     * 核心分发逻辑：根据事件类型更新本地 DB
     */
    internal suspend fun dispatch(type: WSEventType, data: Any?) {
        // One try around the whole switch means a failing handler is logged and the event is
        // dropped, while the event loop in init keeps going.
        try {
            when (type) {
                // 新消息由消息仓储入库；本地没有该会话、消息已由补拉先存，或较早拉取的会话快照后写入时，
                // 列表会漏掉它：防抖后按服务端重拉会话列表
                WSEventType.MESSAGE_NEW -> requestFetchConversations()
                WSEventType.MESSAGE_DELETED -> handleMessageDeleted(data)
                WSEventType.CONVERSATION_UPDATED -> handleConversationUpdated()
                WSEventType.CONVERSATION_READ -> handleConversationRead(data)
                WSEventType.CONVERSATION_CLEARED -> handleConversationCleared(data)
                WSEventType.GROUP_MEMBER_JOINED -> handleGroupMemberJoined(data)
                WSEventType.GROUP_MEMBER_LEFT -> handleGroupMemberLeft(data)
                WSEventType.GROUP_DISMISSED -> handleGroupDismissed(data)
                WSEventType.GROUP_UPDATED -> handleGroupUpdated(data)
                WSEventType.GROUP_SETTINGS_CHANGED -> handleGroupSettingsChanged(data)
                WSEventType.GROUP_ANNOUNCEMENT_UPDATED -> handleGroupAnnouncementUpdated(data)
                WSEventType.GROUP_MEMBER_MUTED -> handleGroupMemberMuted(data)
                WSEventType.GROUP_MEMBER_UNMUTED -> handleGroupMemberUnmuted(data)
                WSEventType.GROUP_BANNED -> handleGroupBanned(data)
                WSEventType.GROUP_UNBANNED -> handleGroupUnbanned(data)
                WSEventType.USER_ONLINE -> handleUserOnlineStatus(data, isOnline = true)
                WSEventType.USER_OFFLINE -> handleUserOnlineStatus(data, isOnline = false)
                WSEventType.FRIEND_STATUS_CHANGED -> handleFriendStatusChanged()
                WSEventType.REACTION_ADDED,
                WSEventType.REACTION_REMOVED -> handleReaction(data)
                WSEventType.MOMENT_NEW,
                WSEventType.MOMENT_LIKED,
                WSEventType.MOMENT_COMMENTED -> handleMomentEvent(type, data)

                WSEventType.FRIEND_REQUEST_NEW -> handleFriendRequestNew(data)
                WSEventType.FORCE_LOGOUT -> handleForceLogout(data)
                WSEventType.USER_PROFILE_UPDATED -> handleUserProfileUpdated()
                WSEventType.GROUP_CREATED -> handleGroupCreated()
                // Listed explicitly so this event is ignored without reaching the unhandled-event
                // log in the else branch.
                WSEventType.GROUP_FILE_DELETED -> Unit
                WSEventType.GROUP_OWNER_TRANSFERRED -> handleGroupOwnerTransferred(data)
                WSEventType.GROUP_ALL_MUTE_CHANGED      -> handleGroupAllMuteChanged(data)
                WSEventType.GROUP_MEMBER_ROLE_CHANGED    -> handleGroupMemberRoleChanged(data)
                WSEventType.TENANT_SETTINGS_CHANGED      -> handleTenantSettingsChanged(data)
                else -> AppLogger.d("[WsDispatcher] Unhandled event: $type")
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[WsDispatcher] Error handling $type")
        }
    }

    // ─── 单聊事件处理 ────────────────────────────────────────

    /**
     * 处理 CONVERSATION_CLEARED 事件
     *
     * <p>更新会话的 clearedSeq，并清零本地未读数。
     */
    private suspend fun handleConversationCleared(data: Any?) {
        // A missing or unparsable payload leaves both the cleared sequence and the unread count
        // untouched.
        val payload = parseData<ConversationClearedPayload>(data) ?: return
        val convId = payload.conversationId
        val clearedSeq = payload.clearedSeq
        AppLogger.d("[WsDispatcher] CONVERSATION_CLEARED: convId=$convId seq=$clearedSeq")
        // 更新 clearedSeq
        conversationDao.updateClearedSeq(convId, clearedSeq)
        // 同步清除本地 unreadCount
        conversationDao.updateUnreadCount(convId, 0)
    }

    /**
     * Handles CONVERSATION_READ by branching on who read. A peer's read stores a read receipt
     * stamped with the local clock, not a server time. A read by the current user, coming from
     * another device, moves lastReadSeq forward and zeroes the local unread count.
     */
    private suspend fun handleConversationRead(data: Any?) {
        val payload = parseData<ConversationReadPayload>(data) ?: return
        val convId = payload.conversationId
        val readUserId = payload.userId
        val lastReadSeq = payload.lastReadSeq
        AppLogger.d("[WsDispatcher] CONVERSATION_READ: convId=$convId userId=$readUserId seq=$lastReadSeq")

        val myId = getMyUserId()
        if (readUserId != myId) {
            // 对方已读：更新会话的已读回执
            conversationDao.updatePeerReadReceipt(convId, lastReadSeq, System.currentTimeMillis())
        } else {
            // 自己其他设备读了：重置自己的未读数
            conversationDao.updateLastReadSeq(convId, lastReadSeq)
            conversationDao.updateUnreadCount(convId, 0)
        }
    }

    /**
     * 处理 CONVERSATION_UPDATED 事件
     *
     * <p>重新拉取会话列表以同步最新状态。
     */
    private suspend fun handleConversationUpdated() {
        AppLogger.d("[WsDispatcher] CONVERSATION_UPDATED: refreshing conversations")
        requestFetchConversations()
    }

    // ─── 消息事件处理 ────────────────────────────────────────

    /**
     * 处理 MESSAGE_DELETED 事件
     *
     * <p>删除本地消息记录
     */
    private suspend fun handleMessageDeleted(data: Any?) {
        // Deletes only the local row by id; no server call and no conversation-list refresh
        // follow.
        val payload = parseData<MessageDeletedPayload>(data) ?: return
        AppLogger.i("[WsDispatcher] MESSAGE_DELETED: messageId=${payload.messageId}")
        messageDao.deleteById(payload.messageId)
    }

    // ─── 好友事件处理 ────────────────────────────────────────

    /**
     * 处理 USER_ONLINE / USER_OFFLINE 事件
     *
     * <p>更新本地 friends 表中的在线状态。
     */
    private suspend fun handleUserOnlineStatus(data: Any?, isOnline: Boolean) {
        // Writes only to the friends table; a user with no friend row gets no online status.
        val payload = parseData<UserStatusPayload>(data) ?: return
        AppLogger.d("[WsDispatcher] USER_${if (isOnline) "ONLINE" else "OFFLINE"}: userId=${payload.userId}")
        friendDao.updateOnlineStatus(payload.userId, isOnline)
    }

    /**
     * 处理 FRIEND_REQUEST_NEW 事件
     *
     * <p>收到新好友申请时：
     * <ol>
     *   <li>增加角标计数</li>
     *   <li>如果App在后台，显示系统通知</li>
     * </ol>
     */
    private suspend fun handleFriendRequestNew(data: Any?) {
        AppLogger.i("[WsDispatcher] FRIEND_REQUEST_NEW")
        // The badge is raised before, and regardless of, payload parsing, so a malformed payload
        // still counts as one new request.
        FriendRequestBadgeHolder.increment()

        // 仅在 App 处于后台时推送系统通知
        if (!webSocketManager.isAppInForeground) {
            // This inner catch logs a notification failure under its own message; the badge
            // increment above has already happened either way.
            try {
                val payload = parseData<FriendRequestNewPayload>(data)
                // Falls back from nickname to username to a generic placeholder when the payload
                // or its sender info is missing.
                val fromName = payload?.fromUser?.nickname ?: payload?.fromUser?.username ?: "有人"
                notificationHelper.showSystemNotification(
                    "好友申请",
                    "${fromName}请求添加您为好友",
                    "friend_request"
                )
            } catch (e: Exception) {
                AppLogger.e(e, "[WsDispatcher] Failed to show friend request notification")
            }
        }
    }

    /**
     * 处理 FRIEND_STATUS_CHANGED 事件
     *
     * <p>重新拉取会话列表。
     */
    private suspend fun handleFriendStatusChanged() {
        AppLogger.i("[WsDispatcher] FRIEND_STATUS_CHANGED: refreshing conversations")
        requestFetchConversations()
    }

    // ─── 用户资料事件处理 ────────────────────────────────────

    /**
     * 处理 FORCE_LOGOUT 事件
     *
     * <p>收到 FORCE_LOGOUT 后，执行以下步骤：
     * <ol>
     *   <li>清除登录信息（[IAuthRepository.clearAuthInfo]），失败时仅记录日志</li>
     *   <li>发出 [NavigationEvent.ForceLogout] 导航事件</li>
     * </ol>
     */
    private suspend fun handleForceLogout(data: Any?) {
        val payload = parseData<ForceLogoutPayload>(data)
        // A missing payload or a blank reason both become "kicked_out"; for example a reason of "
        // " is replaced.
        val reason = payload?.reason?.takeIf { it.isNotBlank() } ?: "kicked_out"
        AppLogger.w("[WsDispatcher] FORCE_LOGOUT received: reason=$reason")

        // Throwable is caught, not just Exception, so the ForceLogout navigation event below is
        // still sent even when clearing auth fails badly.
        try {
            authRepository.clearAuthInfo()
        } catch (e: Throwable) {
            AppLogger.e(e, "[WsDispatcher] Failed to clear auth info for force logout")
        }

        // 通知 UI 层强制登出
        _navigationEvents.send(NavigationEvent.ForceLogout(reason))
    }

    /**
     * 处理 USER_PROFILE_UPDATED 事件
     *
     * <p>重新拉取会话列表以同步最新昵称/头像。
     */
    private suspend fun handleUserProfileUpdated() {
        AppLogger.d("[WsDispatcher] USER_PROFILE_UPDATED: refreshing conversations")
        requestFetchConversations()
    }

    // ─── 群事件处理 ──────────────────────────────────────────

    /**
     * 处理 GROUP_UPDATED 事件
     *
     * <p>name 或 avatar 存在时更新本地 groups 和 conversations 表；
     * allMute 存在时重新拉取群详情。
     */
    private suspend fun handleGroupUpdated(data: Any?) {
        val payload = parseData<GroupUpdatedPayload>(data) ?: return

        val gid = payload.groupId
        val name = payload.name
        val avatar = payload.avatar
        AppLogger.i("[WsDispatcher] GROUP_UPDATED: groupId=$gid name=$name avatar=$avatar allMute=${payload.allMute}")

        // 本地DB乐观写 name/avatar，不请求服务端
        if (name != null || avatar != null) {
            // Runs when either field is present; both values are passed to the DAOs as received,
            // including a null for the field that did not change.
            groupDao.updateInfo(gid, name, avatar, null)
            conversationDao.updateGroupConversationInfo(gid, name, avatar, System.currentTimeMillis())
        }

        // allMute 变更时重新拉取群详情
        val hasAllMute = payload.allMute != null
        // Any present allMute value, true or false, triggers a full group refetch rather than a
        // local write.
        if (hasAllMute) {
            refetchGroup(gid)
        }
    }

    /**
     * 处理 GROUP_DISMISSED 事件
     *
     * <p>清理本地群数据，并通知 UI 层离开该群聊。
     */
    private suspend fun handleGroupDismissed(data: Any?) {
        val payload = parseData<GroupDismissedPayload>(data) ?: return
        AppLogger.i("[WsDispatcher] GROUP_DISMISSED: groupId=${payload.groupId}")
        val gid = payload.groupId
        // 清理本地群数据
        groupDao.deleteById(gid)
        // Member rows are removed together with the group row, so no orphaned members remain for a
        // deleted group.
        groupMemberDao.deleteByGroup(gid)
        // The conversation is looked up before the soft delete so its id can travel in LeaveChat;
        // the id is null when no local conversation existed for the group.
        val conv = conversationDao.getByGroupId(gid)
        conv?.let { conversationDao.softDelete(it.id) }
        // 通知 UI 层
        _toastEvents.tryEmit("群聊已被解散")
        // send suspends when the channel buffer is full, so this handler, and the event loop
        // behind it, waits until the UI drains navigation events.
        _navigationEvents.send(NavigationEvent.LeaveChat(payload.groupId, "群聊已被解散", conv?.id))
    }

    /**
     * 处理 GROUP_CREATED 事件
     *
     * <p>刷新会话列表。
     */
    private suspend fun handleGroupCreated() {
        AppLogger.i("[WsDispatcher] GROUP_CREATED: refreshing conversations")
        requestFetchConversations()
    }

    /**
     * Handles GROUP_OWNER_TRANSFERRED. An unparsable payload changes nothing. Otherwise it writes
     * the new owner to the group row, then demotes the old owner and promotes the new one in the
     * member table.
     */
    private suspend fun handleGroupOwnerTransferred(data: Any?) {
        val payload = parseData<GroupOwnerTransferPayload>(data)
        if (payload != null) {
            AppLogger.i("[WsDispatcher] GROUP_OWNER_TRANSFERRED: groupId=${payload.groupId} ${payload.oldOwnerId} → ${payload.newOwnerId}")
            val now = System.currentTimeMillis()
            // 更新群聊的 ownerId
            groupDao.updateOwner(payload.groupId, payload.newOwnerId, now)
            // 更新成员角色：旧群主 → MEMBER，新群主 → OWNER
            groupMemberDao.updateRole(payload.groupId, payload.oldOwnerId, GroupRole.MEMBER.name)
            // Runs after the demotion, so if old and new owner ids are equal the member ends up as
            // OWNER.
            groupMemberDao.updateRole(payload.groupId, payload.newOwnerId, GroupRole.OWNER.name)
        }
    }

    /**
     * 处理 GROUP_SETTINGS_CHANGED 事件
     *
     * <p>重新拉取群详情并写入本地 DB。
     */
    private suspend fun handleGroupSettingsChanged(data: Any?) {
        val payload = parseData<GroupSettingsPayload>(data) ?: return
        AppLogger.i("[WsDispatcher] GROUP_SETTINGS_CHANGED: groupId=${payload.groupId}")
        // The payload is used only for its group id; all settings come from the refetched group
        // detail.
        refetchGroup(payload.groupId)
    }

    /**
     * 处理 GROUP_ANNOUNCEMENT_UPDATED 事件
     *
     * <p>更新本地群的 announcement 字段。
     */
    private suspend fun handleGroupAnnouncementUpdated(data: Any?) {
        val payload = parseData<GroupAnnouncementPayload>(data) ?: return
        AppLogger.i("[WsDispatcher] GROUP_ANNOUNCEMENT_UPDATED: groupId=${payload.groupId}")
        // The announcement text is written as received, then the repository's announcement read
        // state for the group is invalidated.
        groupDao.updateAnnouncement(payload.groupId, payload.announcement, System.currentTimeMillis())
        // 标记公告需要重新读取
        groupRepository.invalidateAnnouncementReadCache(payload.groupId)
    }

    /**
     * 处理 GROUP_MEMBER_MUTED 事件
     *
     * <p>群成员被禁言。更新本地 group_members 表中的禁言状态字段。
     */
    private suspend fun handleGroupMemberMuted(data: Any?) {
        val payload = parseData<GroupMemberMutedPayload>(data) ?: return
        AppLogger.i("[WsDispatcher] GROUP_MEMBER_MUTED: groupId=${payload.groupId} userId=${payload.userId}")
        // mutedUntil is stored exactly as the payload gives it, with no parsing or range check
        // here.
        groupMemberDao.updateMuteStatus(payload.groupId, payload.userId, true, payload.mutedUntil)
        // 若自己被禁言，显示Toast
        val myId = getMyUserId()
        if (payload.userId == myId) {
            _toastEvents.tryEmit("你已被禁言")
        }
    }

    /**
     * 处理 GROUP_ALL_MUTE_CHANGED 事件
     *
     * <p>全员禁言状态变更，重新拉取群详情。
     */
    private suspend fun handleGroupAllMuteChanged(data: Any?) {
        // Reuses the settings payload type because only the group id is read before the full
        // refetch.
        val payload = parseData<GroupSettingsPayload>(data) ?: return
        AppLogger.i("[WsDispatcher] GROUP_ALL_MUTE_CHANGED: groupId=${payload.groupId}")
        refetchGroup(payload.groupId)
    }

    /**
     * 处理 GROUP_MEMBER_ROLE_CHANGED 事件
     *
     * <p>成员角色变更，更新本地成员角色。
     */
    private suspend fun handleGroupMemberRoleChanged(data: Any?) {
        val payload = parseData<GroupMemberRoleChangedPayload>(data) ?: return
        AppLogger.i("[WsDispatcher] GROUP_MEMBER_ROLE_CHANGED: groupId=${payload.groupId} userId=${payload.userId} newRole=${payload.newRole}")
        // Matching is exact and case-sensitive: "admin" maps to ADMIN, but "Admin" or any unknown
        // value such as "moderator" falls back to MEMBER.
        val role = when (payload.newRole) {
            "owner" -> GroupRole.OWNER
            "admin" -> GroupRole.ADMIN
            else -> GroupRole.MEMBER
        }
        groupMemberDao.updateRole(payload.groupId, payload.userId, role.name)
    }

    /**
     * 处理 GROUP_MEMBER_JOINED 事件
     *
     * <p>写入新成员记录，新成员时 member_count++，并标脏刷新群摘要。
     */
    private suspend fun handleGroupMemberJoined(data: Any?) {
        val payload = parseData<GroupMemberPayload>(data) ?: return
        val gid = payload.groupId
        val uid = payload.userId
        AppLogger.i("[WsDispatcher] GROUP_MEMBER_JOINED: groupId=$gid userId=$uid")

        // 自己入群：刷新会话列表
        val myId = getMyUserId()
        // When the current user joined, only the conversation list is refreshed; no member row or
        // count is written for that group here.
        if (uid == myId) {
            requestFetchConversations()
            return
        }

        // 本地 DB 乐观更新：gid+uid 记录已存在时不重复 +1
        val existing = groupMemberDao.getMember(gid, uid)
        // Read before the insert below, because after inserting the row would always exist and the
        // count would never grow; a repeated join event for the same user therefore adds one only
        // once.
        val alreadyExists = existing != null
        // 清理 kicked 标记
        groupMemberStatusDao.clearMember(gid, uid)
        // 写入成员记录
        val role = when (payload.role) {
            "owner" -> GroupRole.OWNER
            "admin" -> GroupRole.ADMIN
            else    -> GroupRole.MEMBER
        }
        // Inserted even when the member already exists, so a repeated event refreshes the role and
        // nickname while the count guard above prevents double counting.
        groupMemberDao.insert(
            GroupMemberEntity(
                payload.groupId,
                payload.userId,
                role,
                payload.nickname,
                false,
                null,
                System.currentTimeMillis()
            )
        )
        // 新成员，member_count++
        if (!alreadyExists) {
            // Runs only for a first sighting of this member; the debounced summary refetch queued
            // next later replaces the count with the server's value.
            groupDao.incrementMemberCount(gid, System.currentTimeMillis())
        }
        // 标脏刷新群摘要
        requestRefetchGroup(payload.groupId)
    }

    /**
     * 处理 GROUP_MEMBER_LEFT 事件
     *
     * <p>群成员自行退群或被踢出。
     */
    private suspend fun handleGroupMemberLeft(data: Any?) {
        val payload = parseData<GroupMemberPayload>(data) ?: return
        val gid = payload.groupId
        val uid = payload.userId
        AppLogger.i("[WsDispatcher] GROUP_MEMBER_LEFT: groupId=$gid userId=$uid isKicked=${payload.isKicked}")

        // 自己被踢/退 → 清理本地群数据 + 跳转
        val myId = getMyUserId()
        // Leaving as the current user mirrors group dismissal: group and member rows are deleted,
        // the conversation is soft-deleted, and the UI is told to leave the chat.
        if (uid == myId) {
            // 自己退了 → 删除群信息、会话
            groupDao.deleteById(gid)
            groupMemberDao.deleteByGroup(gid)
            val conv = conversationDao.getByGroupId(gid)
            conv?.let { conversationDao.softDelete(it.id) }
            // isKicked only chooses the wording: "removed from group" when kicked, "left the
            // group" otherwise.
            val msg = if (payload.isKicked) "你已被移出群聊" else "你已退出群聊"
            _toastEvents.tryEmit(msg)
            _navigationEvents.send(NavigationEvent.LeaveChat(payload.groupId, msg, conv?.id))
            return
        }

        // 本地 DB 乐观更新：gid+uid 记录存在 → member_count--
        val existing = groupMemberDao.getMember(gid, uid)
        // Captured before deleteMember runs, since afterwards the row is gone and the count would
        // never drop; a repeated leave event therefore decrements only once.
        val wasMember = existing != null
        // 被移出：写入 kicked 标记（退群不写）
        if (payload.isKicked) {
            // Only a kick records a status row; a voluntary leave leaves no marker, and a later
            // join clears either state via clearMember.
            groupMemberStatusDao.upsert(GroupMemberStatusEntity(
                payload.groupId, payload.userId, "kicked",
                System.currentTimeMillis()
            ))
        }
        // 删除成员记录；记录存在时才 decrement
        groupMemberDao.deleteMember(gid, uid)
        if (wasMember) {
            groupDao.decrementMemberCount(gid, System.currentTimeMillis())
        }
        // 标脏刷新群摘要
        requestRefetchGroup(payload.groupId)
    }

    /**
     * 处理 GROUP_MEMBER_UNMUTED 事件
     *
     * <p>群成员被解禁，更新本地禁言状态。
     */
    private suspend fun handleGroupMemberUnmuted(data: Any?) {
        val payload = parseData<GroupMemberUnmutedPayload>(data) ?: return
        AppLogger.i("[WsDispatcher] GROUP_MEMBER_UNMUTED: groupId=${payload.groupId} userId=${payload.userId}")
        // Clears the mute flag and passes null for the mute end time, whatever was stored before.
        groupMemberDao.updateMuteStatus(payload.groupId, payload.userId, false, null)
        // 若自己被解禁，显示Toast
        val myId = getMyUserId()
        if (payload.userId == myId) {
            _toastEvents.tryEmit("你已被解除禁言")
        }
    }

    /**
     * 处理 GROUP_BANNED 事件
     *
     * <p>群聊被封禁：清理本地群数据，并通知 UI 层离开该群聊。
     */
    private suspend fun handleGroupBanned(data: Any?) {
        // Cleanup matches dismissal, but the toast names the group; a null group name shows as an
        // empty pair of quotes.
        val payload = parseData<GroupBannedPayload>(data) ?: return
        AppLogger.i("[WsDispatcher] GROUP_BANNED: groupId=${payload.groupId} reason=${payload.reason}")
        val gid = payload.groupId
        // 清理本地群数据（群已封禁，不再可用）
        groupDao.deleteById(gid)
        groupMemberDao.deleteByGroup(gid)
        val conv = conversationDao.getByGroupId(gid)
        conv?.let { conversationDao.softDelete(it.id) }
        // 通知 UI 层
        _toastEvents.tryEmit("群聊「${payload.groupName ?: ""}」已被封禁")
        _navigationEvents.send(NavigationEvent.LeaveChat(payload.groupId, "群聊已被封禁", conv?.id))
    }

    /**
     * 处理 GROUP_UNBANNED 事件
     *
     * <p>群聊被解封：刷新会话列表以恢复群聊显示。
     */
    private suspend fun handleGroupUnbanned(data: Any?) {
        // Reuses the banned payload type for its group id and name. Nothing is restored locally
        // here; the conversation list refresh brings the group back from the server.
        val payload = parseData<GroupBannedPayload>(data) ?: return
        AppLogger.i("[WsDispatcher] GROUP_UNBANNED: groupId=${payload.groupId}")
        // 群解封后需要重新加载会话数据
        _toastEvents.tryEmit("群聊「${payload.groupName ?: ""}」已解封")
        requestFetchConversations()
    }

    /**
     * Not suspending: it only pushes 17 flags and limits into the global settings holder. The
     * arguments are positional, so their order must match the holder's parameter order, and a
     * missing payload leaves current settings unchanged.
     */
    private fun handleTenantSettingsChanged(data: Any?) {
        val payload = parseData<TenantSettingsPayload>(data) ?: return
        AppLogger.i("[WsDispatcher] TENANT_SETTINGS_CHANGED: voiceCall=${payload.allowVoiceCall}, videoCall=${payload.allowVideoCall}, readStatus=${payload.showMessageReadStatus}, friend=${payload.allowFriendFunction}, groupMsg=${payload.allowGroupMessage}, privateMsg=${payload.allowPrivateMessage}")
        TenantSettingsHolder.update(
            payload.allowVoiceCall,
            payload.allowVideoCall,
            payload.showMessageReadStatus,
            payload.allowFriendFunction,
            payload.allowGroupMessage,
            payload.allowPrivateMessage,
            payload.allowGroupSearch,
            payload.allowGroupCreate,
            payload.allowGroupDissolve,
            payload.allowGroupAdmin,
            payload.allowUserRegister,
            payload.allowChangePassword,
            payload.allowUserDeactivate,
            payload.allowUserLogin,
            payload.pushEncryptEnabled,
            payload.passwordMinLength,
            payload.passwordRequireLetter
        )
    }

    // ─── 反应事件处理 ────────────────────────────────────────

    /**
     * 处理 REACTION_ADDED / REACTION_REMOVED 事件
     *
     * <p>从服务端拉取最新反应汇总，写入本地消息的 reactions 字段（JSON 字符串）。
     */
    private suspend fun handleReaction(data: Any?) {
        // Any add or remove triggers a full summary fetch for the message rather than applying the
        // single change locally.
        val payload = parseData<ReactionPayload>(data) ?: return
        AppLogger.d("[WsDispatcher] REACTION: messageId=${payload.messageId}")
        // 拉取最新汇总，更新本地 messages 表中的 reactions 字段
        try {
            val summaryResp = reactionApi.getReactionSummary(payload.messageId)
            // A failed or empty response leaves the stored reactions JSON as it was; a network
            // error is logged by the catch below.
            if (summaryResp.isSuccess && summaryResp.data != null) {
                val json = gson.toJson(summaryResp.data.reactions)
                messageDao.updateReactions(payload.messageId, json)
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[WsDispatcher] Failed to fetch reaction summary for message=${payload.messageId}")
        }
    }

    // ─── 内部 Helpers ────────────────────────────────────────

    internal fun getMyUserId(): Long = TokenManager.userId

    /** 将 data 解析为指定类型（失败时返回 null，不抛出） */
    private inline fun <reified T : Any> parseData(data: Any?): T? {
        // Null data returns null without a log entry, unlike a parse failure.
        if (data == null) return null
        return try {
            // Serialises whatever shape the socket layer produced, such as a map, back to JSON and
            // reads it as T; fields missing from the payload follow Gson's defaults instead of
            // failing.
            gson.fromJson(gson.toJson(data), T::class.java)
        } catch (e: Exception) {
            AppLogger.e(e, "[WsDispatcher] Failed to parse ${T::class.simpleName}")
            null
        }
    }

    /** 解析 ISO 8601 时间字符串为毫秒时间戳，失败返回 0L */
    private fun parseIsoTimestamp(dateStr: String?): Long {
        // A value without an offset, or any unparsable text, fails inside parse and also gives 0;
        // callers treat 0 as "unknown".
        if (dateStr.isNullOrBlank()) return 0L
        return try {
            java.time.OffsetDateTime.parse(dateStr).toInstant().toEpochMilli()
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * 重新拉取群组详情，写入本地 DB 并处理头像缓存淘汰。
     * GROUP_UPDATED / GROUP_SETTINGS_CHANGED / GROUP_ALL_MUTE_CHANGED 事件共用。
     */
    private suspend fun refetchGroup(groupId: Long) {
        // Full replacement of the local group row from the server's group detail. Used for
        // settings and mute changes, while member join and leave events use the lighter summary
        // refetch.
        try {
            val detail = groupApi.getGroup(groupId)
            if (detail.isSuccess && detail.data != null) {
                val response = detail.data
                val existing = groupDao.getById(groupId)
                // A blank stored avatar counts as none, so there is nothing to evict from the
                // avatar cache.
                val oldAvatar = existing?.avatar?.takeIf { it.isNotBlank() }
                // A missing, blank or unparsable server timestamp falls back to the current time:
                // an unparsable value parses to 0, fails the takeIf check, and the clock value is
                // used.
                val updatedAt = response.updatedAt?.takeIf { it.isNotBlank() }?.let {
                    parseIsoTimestamp(it)
                }?.takeIf { it > 0L } ?: System.currentTimeMillis()
                // Nullable server flags get fixed defaults when absent, except privateChatEnabled,
                // which keeps the locally stored value first and only then defaults to false.
                val entity = GroupEntity(
                    response.id,
                    TokenManager.userId,
                    response.name,
                    response.avatarUrl,
                    response.description,
                    response.announcement,
                    response.ownerId,
                    response.memberCount,
                    response.maxMembers,
                    response.groupNo,
                    response.role,
                    response.myNickname,
                    response.allMute ?: false,
                    response.inviteVerification ?: true,
                    response.allowMemberInvite ?: true,
                    response.privateChatEnabled ?: (existing?.privateChatEnabled ?: false),
                    response.allowMemberChangeNickname ?: true,
                    response.allowMemberUploadFile ?: true,
                    response.showMemberRole ?: false,
                    parseIsoTimestamp(response.createdAt),
                    updatedAt
                )
                groupDao.insert(entity)
                // Evicts the old cached avatar whenever the URL changed, including when the new
                // avatar is null.
                if (oldAvatar != null && oldAvatar != response.avatarUrl) {
                    com.garvira.zone.app.data.local.cache.AvatarFileCache.invalidate(oldAvatar)
                }
                // The conversation row receives the same name, avatar and timestamp as the group
                // row, so the list stays consistent with the group.
                conversationDao.updateGroupConversationInfoIfChanged(
                    response.id,
                    response.name,
                    response.avatarUrl,
                    updatedAt
                )
                AppLogger.d("[WsDispatcher] Refetched group $groupId")
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[WsDispatcher] Failed to refetch group $groupId")
        }
    }

    // ─── 朋友圈事件处理 ─────────────────────────────────────

    private suspend fun handleMomentEvent(type: WSEventType, data: Any?) {
        val payload = parseData<MomentEventPayload>(data) ?: return
        // A non-positive id, including a missing field defaulted to 0 by Gson, drops the event
        // with a warning.
        if (payload.momentId <= 0L) {
            AppLogger.w("[WsDispatcher] Invalid moment event: type=$type data=$data")
            return
        }
        // Maps each moment event type to its realtime event; New carries no user id, while Liked
        // and Commented pass the payload's userId.
        val event = when (type) {
            WSEventType.MOMENT_NEW -> MomentRealtimeEvent.New(payload.momentId)
            WSEventType.MOMENT_LIKED -> MomentRealtimeEvent.Liked(payload.momentId, payload.userId)
            WSEventType.MOMENT_COMMENTED -> MomentRealtimeEvent.Commented(payload.momentId, payload.userId)
            else -> return
        }
        // emit suspends while subscribers have all 16 buffer slots filled, which also holds up the
        // main event loop.
        _momentEvents.emit(event)
    }

    private fun requestFetchConversations() {
        // A rejected tryEmit means a signal is already pending, and that signal will trigger the
        // same single fetch.
        fetchConversationsSignal.tryEmit(Unit)
    }

    /**
     * 请求刷新群数据（标脏模式）。
     * 加入 pendingGroupRefreshIds 并触发 debounce 500ms → refetchGroupSummary。
     */
    private fun requestRefetchGroup(groupId: Long) {
        // Non-positive ids are ignored, so an incomplete payload never queues a refetch.
        if (groupId <= 0L) return
        pendingGroupRefreshIds += groupId
        refreshGroupSignal.tryEmit(Unit)
    }

    /**
     * 从服务端重取群的摘要字段（memberCount、name、avatar）。
     */
    internal suspend fun refetchGroupSummary(groupId: Long) {
        // Called only from the debounced collector. Unlike refetchGroup, it writes just the name,
        // avatar, member count and time, leaving the current user's role and nickname in the group
        // row untouched.
        try {
            val detail = groupApi.getGroup(groupId)
            if (detail.isSuccess && detail.data != null) {
                val response = detail.data
                // The row is read before updateSummary so the previous avatar is still available
                // for cache eviction.
                val existing = groupDao.getById(groupId)
                val oldAvatar = existing?.avatar?.takeIf { it.isNotBlank() }
                val updatedAt = response.updatedAt?.takeIf { it.isNotBlank() }?.let {
                    parseIsoTimestamp(it)
                }?.takeIf { it > 0L } ?: System.currentTimeMillis()

                // 仅更新 summary 字段，不触及 myRole/myNickname
                groupDao.updateSummary(
                    response.id,
                    response.name,
                    response.avatarUrl,
                    response.memberCount,
                    updatedAt
                )

                // 头像缓存失效
                if (oldAvatar != null && oldAvatar != response.avatarUrl) {
                    com.garvira.zone.app.data.local.cache.AvatarFileCache.invalidate(oldAvatar)
                }
                conversationDao.updateGroupConversationInfoIfChanged(
                    response.id,
                    response.name,
                    response.avatarUrl,
                    updatedAt
                )
                AppLogger.d("[WsDispatcher] Refetched group summary $groupId")
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[WsDispatcher] Failed to refetch group summary $groupId")
        }
    }

    /**
     * Builds the title and body for one incoming message; the init filter has already removed
     * messages sent by the current user.
     */
    internal suspend fun showLocalNotification(message: com.garvira.zone.app.domain.model.Message) {
        val senderName = message.senderInfo?.nickname
            ?: message.senderInfo?.username
            ?: "新消息"
        val messageText = when (message.messageType) {
            // Only text is shown, cut to its first 50 characters; every other type becomes a fixed
            // bracketed label.
            com.garvira.zone.app.domain.model.MessageType.TEXT -> message.content.take(50)
            com.garvira.zone.app.domain.model.MessageType.IMAGE -> "[图片]"
            com.garvira.zone.app.domain.model.MessageType.VIDEO -> "[视频]"
            com.garvira.zone.app.domain.model.MessageType.AUDIO -> "[语音]"
            com.garvira.zone.app.domain.model.MessageType.FILE -> "[文件]"
            else -> "[消息]"
        }
        val conversation = conversationDao.getById(message.conversationId)
        // A missing local conversation, or a group id of 0, makes the message show as a one-to-one
        // notification.
        val isGroup = (conversation?.groupId ?: 0L) > 0L
        val title = if (isGroup) {
            // For group chats the conversation title is used, falling back to the sender name when
            // the title is null.
            conversation?.title ?: senderName
        } else {
            senderName
        }
        val body = if (isGroup) {
            "$senderName：$messageText"
        } else {
            messageText
        }
        notificationHelper.showMessageNotification(
            message.conversationId,
            title,
            body,
            isGroup
        )
    }

    /**
     * Events in SKIP_EVENTS are dropped by the init collector before dispatch; they include the
     * connection lifecycle events and call signalling.
     */
    companion object {
        /** 这些事件不进入 dispatch() */
        internal val SKIP_EVENTS = setOf(
            WSEventType.MESSAGE_REVOKED,
            WSEventType.RTC_CALL_INVITE,
            WSEventType.RTC_CALL_STATE,
            WSEventType.CONNECTED,
            WSEventType.DISCONNECTED,
            WSEventType.ERROR
        )
    }
}
