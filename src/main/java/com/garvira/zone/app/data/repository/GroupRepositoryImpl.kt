/*
 * Keeps group chat data in step between the server and the device. Each operation calls GroupApi.
 * When the response code is 0, it writes the result into Room through the group, member,
 * member-status and conversation DAOs, and it returns a Result instead of throwing. Two in-memory
 * stores sit beside Room: groupsCache holds the latest Group per id, and announcementReadCache
 * holds the ids of groups whose announcement is known to be read. getGroupDetail answers from them
 * only when both hit, and invalidateAnnouncementReadCache must run to force a remote read again.
 * The Flow methods read Room, and two of them start a remote sync when collection begins, so the
 * flow re-emits after the write. A second set of runCatching methods, declared without override,
 * reaches the same endpoints through getDataOrThrow and orThrow.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.local.dao.ConversationDao
import com.garvira.zone.app.data.local.dao.GroupDao
import com.garvira.zone.app.data.local.dao.GroupMemberDao
import com.garvira.zone.app.data.local.dao.GroupMemberStatusDao
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.remote.api.GroupApi
import com.garvira.zone.app.data.remote.dto.request.CreateGroupRequest
import com.garvira.zone.app.data.remote.dto.request.HandleJoinRequestRequest
import com.garvira.zone.app.data.remote.dto.request.InviteMembersRequest
import com.garvira.zone.app.data.remote.dto.request.JoinGroupRequest
import com.garvira.zone.app.data.remote.dto.request.MuteMemberRequest
import com.garvira.zone.app.data.remote.dto.request.SetAdminRequest
import com.garvira.zone.app.data.remote.dto.request.TransferOwnerRequest
import com.garvira.zone.app.data.remote.dto.request.UpdateGroupRequest
import com.garvira.zone.app.data.remote.dto.request.UpdateNicknameRequest
import com.garvira.zone.app.data.remote.dto.request.UploadGroupFileRequest
import com.garvira.zone.app.data.remote.dto.request.UserIdRequest
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.GroupAnnouncement
import com.garvira.zone.app.domain.model.GroupFile
import com.garvira.zone.app.domain.model.GroupFileQuota
import com.garvira.zone.app.domain.model.GroupJoinRequest
import com.garvira.zone.app.domain.model.GroupJoinRequestStatus
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupMembersPage
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.domain.repository.IGroupRepository
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import com.garvira.zone.app.data.remote.dto.response.ApiException
import com.garvira.zone.app.data.remote.dto.response.ApiResponse
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import logging.AppLogger
import com.garvira.zone.app.data.local.entities.GroupEntity
import com.garvira.zone.app.data.local.entities.GroupMemberEntity
import com.garvira.zone.app.data.remote.dto.response.GroupDto
import com.garvira.zone.app.data.remote.dto.response.GroupJoinRequestDto
import com.garvira.zone.app.data.remote.dto.response.GroupMemberDto
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.domain.model.GroupSettings

/**
 * 群聊仓库实现：以远程 API 为准，同步写入 Room，并维护群信息与公告已读状态的内存缓存。
 */
@Singleton
class GroupRepositoryImpl @Inject constructor(
    private val groupApi: GroupApi,
    private val groupDao: GroupDao,
    private val groupMemberDao: GroupMemberDao,
    private val groupMemberStatusDao: GroupMemberStatusDao,
    private val conversationDao: ConversationDao,
) : IGroupRepository {

    /**
     * 群公告已读的群 ID 集合（内存缓存，不持久化）。
     */
    private val announcementReadCache: ConcurrentHashMap.KeySetView<Long, Boolean> = ConcurrentHashMap.newKeySet()

    /**
     * 群信息内存缓存。
     * 键：groupId, 值：Group
     */
    private val groupsCache = ConcurrentHashMap<Long, Group>()

    /**
     * 清除当前群成员的踢出/退出状态记录。
     */
    private suspend fun clearKickedStatusForCurrentMembers(groupId: Long, userIds: List<Long>) {
        // Returns early so the DAO is never asked to clear status rows for an empty id list, which
        // happens when a member page comes back empty.
        if (userIds.isEmpty()) return
        groupMemberStatusDao.clearForMembers(groupId, userIds)
    }

    /**
     * The tenantId and userId arguments are not read. Rows are filtered by TokenManager.userId,
     * the same account id that Group.toEntity writes by default, so rows stored by this class
     * match the query.
     */
    override fun observeMyGroups(tenantId: Long, userId: Long): Flow<List<Group>> {
        // Collection order is: onStart runs syncGroups to completion (or logs its failure), then
        // Room starts emitting. The fresh rows are therefore usually in the first emission, and
        // later DAO writes produce new emissions.
        return groupDao.observeGroups(TokenManager.userId)
            .map { localGroups ->
                localGroups.map { it.toDomainModel() }
            }
            .onStart {
                // 启动时从远程同步群组
                syncGroups()
            }
            .onEach { localGroups ->
                // 同步最新群信息到内存缓存
                groupsCache.clear()
                // The cache is cleared and refilled on every emission, so it mirrors the current
                // Room list. Entries added by getGroupDetail for groups outside this list are
                // dropped too. Groups built from entities carry tenantId 0.
                localGroups.forEach { group ->
                    groupsCache[group.id] = group
                }
                AppLogger.d("[GroupRepo] Observing ${localGroups.size} groups")
            }

    }

    /**
     * Emits the stored row mapped to a domain model, or null while no row exists for groupId.
     */
    override fun observeGroup(groupId: Long): Flow<Group?> {
        return groupDao.observeById(groupId)
            .map { entity ->
                entity?.toDomainModel()
            }
            .onStart {
                // Runs before the first Room emission. A failed fetch is only logged inside
                // syncGroup, so the flow still emits whatever Room already holds.
                syncGroup(groupId)
            }
    }

    /**
     * Reads only Room; no remote fetch is started here. The rows come from the member-page and
     * member-list fetches and are removed by kick, remove and dissolve calls.
     */
    override fun observeGroupMembers(groupId: Long): Flow<List<GroupMember>> {
        return groupMemberDao.observeMembers(groupId)
            .map { entities -> entities.map { it.toDomainModel() } }
    }

    /**
     * Emits null when the member row is absent, for example after kickMember or removeMember
     * deleted it.
     */
    override fun observeGroupMember(groupId: Long, userId: Long): Flow<GroupMember?> {
        return groupMemberDao.observeMember(groupId, userId)
            .map { entity ->
                entity?.toDomainModel()
            }
    }


    /**
     * Follows the pattern used by most override methods here: one API call, local writes only on
     * code 0 with non-null data, and a failed Result built from the server message or from any
     * thrown exception.
     */
    override suspend fun createGroup(name: String, memberIds: List<Long>, avatar: String?, description: String?): Result<Group> {
        return try {
            val response = groupApi.createGroup(CreateGroupRequest(name, avatar, description, memberIds))
            // A non-zero code or missing data becomes a failure carrying the server message, and
            // nothing is written locally.
            if (response.code == 0 && response.data != null) {
                val group = response.data.toDomainModel()
                // 同步到本地
                groupDao.insert(group.toEntity())
                // 同步群组信息到 conversations 表
                syncGroupConversationInfo(group)
                // The cache is updated after both Room writes. If either write throws, the catch
                // returns a failure and the cache keeps its previous state.
                groupsCache[group.id] = group
                AppLogger.i("[GroupRepo] Group created: id=${group.id} name=${group.name}")
                Result.success(group)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Create group failed")
            Result.failure(e)
        }
    }

    /**
     * Only the group row and its cache entry are removed. Member rows and announcementReadCache
     * are left as they are.
     */
    override suspend fun dismissGroup(groupId: Long): Result<Unit> {
        return try {
            val response = groupApi.dismissGroup(groupId)
            if (response.code == 0) {
                groupDao.deleteById(groupId)
                groupsCache.remove(groupId)
                AppLogger.i("[GroupRepo] Group dismissed: id=$groupId")
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Dismiss group failed")
            Result.failure(e)
        }
    }

    /**
     * Can return a cached Group without a network call. Otherwise it fetches the group, refreshes
     * groupsCache and may mark the announcement as read. It does not write Room.
     */
    override suspend fun getGroupDetail(groupId: Long): Result<Group> {
        // 公告已读缓存命中且有缓存群信息时，直接返回已读状态，不查远程
        if (announcementReadCache.contains(groupId)) {
            val cachedGroup = groupsCache[groupId]
            if (cachedGroup != null) {
                // The cached Group may predate markAnnouncementAsRead, which adds the id without
                // touching groupsCache, so the flag is forced on in the returned copy.
                return Result.success(cachedGroup.copy(announcementRead = true))
            }
        }

        // This path is reached on a cache miss, or when the id is marked read but groupsCache has
        // no entry, for example after observeMyGroups cleared it.
        return try {
            val response = groupApi.getGroup(groupId)
            if (response.code == 0 && response.data != null) {
                val group = response.data.toDomainModel()
                // 将查询结果存入缓存
                groupsCache[group.id] = group
                // The id is only ever added here. A later false from the server does not remove
                // it; only invalidateAnnouncementReadCache does.
                if (group.announcementRead) {
                    announcementReadCache.add(groupId)
                }
                AppLogger.d("[GroupRepo] Got group detail: id=${group.id} announcementRead=${group.announcementRead}")
                Result.success(group)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Get group detail failed")
            Result.failure(e)
        }
    }

    /**
     * 清除指定群组的群公告已读缓存和群信息缓存，
     * 使后续查询重新从远程获取。
     */
    override fun invalidateAnnouncementReadCache(groupId: Long) {
        // Both entries are removed, because the shortcut in getGroupDetail needs both. The next
        // call then goes to the server.
        announcementReadCache.remove(groupId)
        groupsCache.remove(groupId)
        AppLogger.d("[GroupRepo] Invalidated announcement read cache + group cache: group=$groupId")
    }

    /** 入群申请已看到水位（内存，不持久化）：tenantId:userId:groupId → 时间戳 */
    private val joinRequestWatermarks = ConcurrentHashMap<String, Long>()

    /**
     * Returns the stored timestamp for the composite key, or 0 when none is stored. For tenant 1,
     * user 2 and group 3 the key is "1:2:3".
     */
    override suspend fun getJoinRequestWatermark(tenantId: Long, userId: Long, groupId: Long): Long {
        return joinRequestWatermarks["$tenantId:$userId:$groupId"] ?: 0L
    }

    /**
     * A failure from getJoinRequests is rethrown by getOrThrow, so this method throws instead of
     * returning a Result. The userId argument is not read.
     */
    override suspend fun countUnseenJoinRequests(groupId: Long, userId: Long, watermarkSeenAt: Long): Long {
        val requests = getJoinRequests(groupId).getOrThrow()
        // A request counts only when it is PENDING and newer than the watermark. With watermark 0,
        // every pending request counts. With watermark 1000, pending requests created at 900 and
        // 1500 give 1.
        return requests.count { it.status == GroupJoinRequestStatus.PENDING && it.createdAt > watermarkSeenAt }.toLong()
    }

    /**
     * Starts at the given page and walks forward, merging members by userId, until a page says
     * there is nothing more. Any single page failure returns that failure at once, and members
     * gathered so far are discarded.
     */
    override suspend fun getGroupMembers(groupId: Long, page: Int, pageSize: Int): Result<GroupMembersPage> {
        // 逐页拉取并按 userId 去重，直到没有更多新成员
        val mergedMembers = mutableListOf<GroupMember>()
        val seenUserIds = mutableSetOf<Long>()
        var currentPage = page

        while (true) {
            // Each page fetch also writes the member rows, clears kicked-status rows and updates
            // the member count, so Room is partly updated even if a later page fails.
            val pageResult = fetchGroupMembersPage(groupId, currentPage, pageSize)
            if (pageResult.isFailure) {
                return pageResult
            }
            val membersPage = pageResult.getOrThrow()
            // The set's add returns false for ids already seen, so filter keeps only first
            // occurrences across all pages fetched so far.
            val uniqueMembers = membersPage.members.filter { seenUserIds.add(it.userId) }

            mergedMembers.addAll(uniqueMembers)

            // Stops on an empty page, on a page with no new ids (the server repeating itself), or
            // on a short page. With pageSize 20: page 1 gives 20 new members and the loop
            // continues; page 2 gives 7, and the loop stops with 27 merged.
            val shouldFetchNextPage = membersPage.members.isNotEmpty() &&
                uniqueMembers.isNotEmpty() &&
                membersPage.members.size >= pageSize

            if (shouldFetchNextPage) {
                currentPage += 1
                continue
            }

            // Takes whichever is larger, the server total from the last page or the merged count.
            // With total 25 and 27 merged, 27 is stored and returned, overriding the count written
            // by each page fetch.
            val totalCount = maxOf(membersPage.total, mergedMembers.size)
            groupDao.updateMemberCount(groupId, totalCount, System.currentTimeMillis())

            return Result.success(GroupMembersPage(members = mergedMembers, total = totalCount))
        }
    }

    /**
     * 拉取单页群组成员并写入本地缓存。
     */
    private suspend fun fetchGroupMembersPage(
        groupId: Long,
        page: Int,
        pageSize: Int,
    ): Result<GroupMembersPage> {
        // Maps and stores one page. The returned total comes from the server and may exceed the
        // size of this page's list.
        return try {
            val response = groupApi.getGroupMembers(groupId, page, pageSize)
            if (response.code == 0 && response.data != null) {
                val members = response.data.list.map { it.toDomainModel(groupId) }
                // The server sends total as a Long and it is clamped into Int range. A negative
                // value becomes 0, and 3000000000 becomes 2147483647.
                val total = response.data.total.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
                // Entities use groupId as the fallback when a DTO carries no positive group id,
                // matching the domain mapping on the line above.
                groupMemberDao.insertAll(response.data.list.map { it.toEntity(groupId) })
                // 清除当前成员的踢人/退出标记
                val memberUserIds = members.map { it.userId }
                // Anyone returned in a member page is a current member, so any stored kick or
                // leave mark for them is cleared.
                clearKickedStatusForCurrentMembers(groupId, memberUserIds)
                groupDao.updateMemberCount(groupId, total, System.currentTimeMillis())
                AppLogger.i("[GroupRepo] Loaded ${members.size}/$total members for group=$groupId")
                Result.success(GroupMembersPage(members, total))
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Get group members failed")
            Result.failure(e)
        }
    }

    /**
     * The response body is not read. The returned request is built locally with id 0 and userId 0,
     * status PENDING, and both timestamps taken from the device clock.
     */
    override suspend fun joinGroup(groupId: Long, message: String?): Result<GroupJoinRequest> {
        return try {
            val response = groupApi.joinGroup(groupId, JoinGroupRequest(message))
            if (response.code == 0) {
                AppLogger.i("[GroupRepo] Join group requested: group=$groupId")
                // 返回一个 pending 状态的申请记录
                Result.success(
                    GroupJoinRequest(
                        id = 0,
                        groupId = groupId,
                        userId = 0,
                        message = message,
                        status = GroupJoinRequestStatus.PENDING,
                        createdAt = System.currentTimeMillis(),
                        updatedAt = System.currentTimeMillis()
                    )
                )
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Join group failed")
            Result.failure(e)
        }
    }

    /**
     * Like dismissGroup, this removes only the group row and its cache entry after the server
     * accepts.
     */
    override suspend fun leaveGroup(groupId: Long): Result<Unit> {
        return try {
            val response = groupApi.leaveGroup(groupId)
            if (response.code == 0) {
                groupDao.deleteById(groupId)
                groupsCache.remove(groupId)
                AppLogger.i("[GroupRepo] Left group: id=$groupId")
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Leave group failed")
            Result.failure(e)
        }
    }

    /**
     * Nothing local changes. Invited users appear in Room only when a later member fetch returns
     * them.
     */
    override suspend fun inviteToGroup(groupId: Long, userIds: List<Long>): Result<Unit> {
        return try {
            val response = groupApi.inviteMembers(groupId, InviteMembersRequest(userIds))
            if (response.code == 0) {
                AppLogger.i("[GroupRepo] Members invited: group=$groupId count=${userIds.size}")
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Invite members failed")
            Result.failure(e)
        }
    }

    /**
     * The member row is read before deletion so the count change can depend on whether the row
     * existed.
     */
    override suspend fun kickMember(groupId: Long, userId: Long): Result<Unit> {
        return try {
            val response = groupApi.kickMember(groupId, UserIdRequest(userId))
            if (response.code == 0) {
                // 踢人成功后从本地移除成员记录
                val removedMember = groupMemberDao.getMember(groupId, userId)
                // Deleting a row that is absent is harmless here, but the decrement below is
                // guarded. A second kick of the same user therefore leaves member_count unchanged.
                groupMemberDao.deleteMember(groupId, userId)
                // 仅在成员确实存在时递减计数（防止重复踢人导致 member_count 变负数）
                if (removedMember != null) {
                    groupDao.decrementMemberCount(groupId, System.currentTimeMillis())
                }
                AppLogger.i("[GroupRepo] Member kicked: group=$groupId user=$userId")
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Kick member failed")
            Result.failure(e)
        }
    }

    /**
     * Sends every argument into UpdateGroupRequest by position, so the argument order here must
     * match that class's constructor. The server's returned group replaces the Room row, the
     * conversation info and the cache entry.
     */
    override suspend fun updateGroup(
        groupId: Long,
        name: String?,
        avatar: String?,
        description: String?,
        allMute: Boolean?,
        inviteVerification: Boolean?,
        allowMemberInvite: Boolean?,
        privateChatEnabled: Boolean?,
        allowMemberChangeNickname: Boolean?,
        allowMemberUploadFile: Boolean?,
        showMemberRole: Boolean?
    ): Result<Group> {
        return try {
            val response = groupApi.updateGroup(
                groupId,
                UpdateGroupRequest(
                    name, avatar, description, allMute,
                    inviteVerification, allowMemberInvite, privateChatEnabled,
                    allowMemberChangeNickname, allowMemberUploadFile, showMemberRole
                )
            )
            if (response.code == 0 && response.data != null) {
                val group = response.data.toDomainModel()
                // 同步到本地
                groupDao.insert(group.toEntity())
                // 同步群组信息到 conversations 表
                syncGroupConversationInfo(group)
                groupsCache[group.id] = group
                AppLogger.i("[GroupRepo] Group updated: id=$groupId")
                Result.success(group)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Update group failed")
            Result.failure(e)
        }
    }

    /**
     * Only the server call is made. Local member roles and the cached group keep their old owner
     * until the next sync.
     */
    override suspend fun transferOwner(groupId: Long, newOwnerId: Long): Result<Unit> {
        return try {
            val response = groupApi.transferOwner(groupId, TransferOwnerRequest(newOwnerId))
            if (response.code == 0) {
                AppLogger.i("[GroupRepo] Owner transferred: group=$groupId newOwner=$newOwnerId")
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Transfer owner failed")
            Result.failure(e)
        }
    }

    /**
     * The nickname is stored on the server only. Member rows and the cached myNickname are
     * refreshed by later fetches.
     */
    override suspend fun updateMyNickname(groupId: Long, nickname: String): Result<Unit> {
        return try {
            val response = groupApi.updateNickname(groupId, UpdateNicknameRequest(nickname))
            if (response.code == 0) {
                AppLogger.i("[GroupRepo] Nickname updated: group=$groupId nickname=$nickname")
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Update nickname failed")
            Result.failure(e)
        }
    }

    /**
     * The server takes a duration in seconds, while Room keeps the absolute mutedUntil in
     * milliseconds. An unmute, or a mute with no end time, sends 0.
     */
    override suspend fun muteMember(groupId: Long, userId: Long, isMuted: Boolean, mutedUntil: Long?): Result<Unit> {
        return try {
            // 将毫秒时间戳转换为秒数传给服务器
            val durationSeconds = if (isMuted && mutedUntil != null) {
                // Remaining time is measured against the device clock. For example, mutedUntil
                // 90500 ms ahead gives 90 seconds, and a time already past gives a negative
                // remainder that is raised to 0.
                val remainingMillis = mutedUntil - System.currentTimeMillis()
                (remainingMillis / 1000).coerceAtLeast(0).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
            } else 0
            val response = groupApi.muteMember(
                groupId,
                MuteMemberRequest(
                    userId = userId,
                    isMuted = isMuted,
                    duration = durationSeconds
                )
            )
            if (response.code == 0) {
                // 更新本地禁言状态
                groupMemberDao.updateMuteStatus(groupId, userId, isMuted, mutedUntil)
                AppLogger.i("[GroupRepo] Member muted: group=$groupId user=$userId isMuted=$isMuted")
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Mute member failed")
            Result.failure(e)
        }
    }

    /**
     * Files are not stored locally. Each call maps one page straight from the response, and
     * keyword and type are passed to the server unchanged.
     */
    override suspend fun getGroupFiles(groupId: Long, page: Int, pageSize: Int, keyword: String?, type: String?): Result<List<GroupFile>> {
        return try {
            val response = groupApi.getGroupFiles(groupId, page, pageSize, keyword, type)
            if (response.code == 0 && response.data != null) {
                // A missing content type becomes application/octet-stream. The uploader becomes a
                // stub User with tenantId 0, an empty phone and zero timestamps. uploadGroupFile
                // repeats this mapping, so changes here must be made in both places.
                val files = response.data.list.map { dto ->
                    GroupFile(
                        id = dto.id,
                        groupId = groupId,
                        name = dto.fileName,
                        url = dto.fileUrl,
                        size = dto.fileSize,
                        mimeType = dto.contentType ?: "application/octet-stream",
                        uploaderId = dto.uploaderId,
                        uploaderInfo = dto.uploader?.let { u ->
                            User(
                                id = u.id,
                                tenantId = 0L,
                                username = u.username ?: "",
                                phone = "",
                                nickname = u.nickname,
                                avatar = u.avatarUrl,
                                createdAt = 0L,
                                updatedAt = 0L
                            )
                        },
                        createdAt = parseIsoTimestamp(dto.createdAt)
                    )
                }
                AppLogger.i("[GroupRepo] Loaded ${files.size} files for group=$groupId")
                Result.success(files)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Get group files failed")
            Result.failure(e)
        }
    }

    /**
     * Copies the quota fields one to one, with no local caching.
     */
    override suspend fun getGroupFileQuota(groupId: Long): Result<GroupFileQuota> {
        return try {
            val response = groupApi.getGroupFileQuota(groupId)
            if (response.code == 0 && response.data != null) {
                val dto = response.data
                Result.success(GroupFileQuota(
                    totalBytes = dto.totalBytes,
                    usedBytes = dto.usedBytes,
                    availableBytes = dto.availableBytes,
                    usagePercent = dto.usagePercent,
                    maxFileSizeBytes = dto.maxFileSizeBytes,
                    fileCount = dto.fileCount
                ))
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Get group file quota failed")
            Result.failure(e)
        }
    }

    /**
     * No local file rows exist, so a successful delete needs no local cleanup.
     */
    override suspend fun deleteGroupFile(groupId: Long, fileId: Long): Result<Unit> {
        return try {
            val response = groupApi.deleteGroupFile(groupId, fileId)
            if (response.code == 0) {
                AppLogger.i("[GroupRepo] File deleted: group=$groupId file=$fileId")
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Delete group file failed")
            Result.failure(e)
        }
    }

    /**
     * Registers a file that is already at fileUrl, with its name, size and type. The server's
     * record is mapped the same way as in getGroupFiles.
     */
    override suspend fun uploadGroupFile(groupId: Long, fileName: String, fileUrl: String, fileSize: Long, contentType: String?): Result<GroupFile> {
        return try {
            val response = groupApi.uploadGroupFile(groupId, UploadGroupFileRequest(fileName, fileUrl, fileSize, contentType))
            if (response.code == 0 && response.data != null) {
                val dto = response.data
                val file = GroupFile(
                    id = dto.id,
                    groupId = groupId,
                    name = dto.fileName,
                    url = dto.fileUrl,
                    size = dto.fileSize,
                    mimeType = dto.contentType ?: "application/octet-stream",
                    uploaderId = dto.uploaderId,
                    uploaderInfo = dto.uploader?.let { u ->
                        User(
                            id = u.id,
                            tenantId = 0L,
                            username = u.username ?: "",
                            phone = "",
                            nickname = u.nickname,
                            avatar = u.avatarUrl,
                            createdAt = 0L,
                            updatedAt = 0L
                        )
                    },
                    createdAt = parseIsoTimestamp(dto.createdAt)
                )
                AppLogger.i("[GroupRepo] File uploaded: group=$groupId name=$fileName")
                Result.success(file)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Upload group file failed")
            Result.failure(e)
        }
    }

    override suspend fun createAnnouncement(groupId: Long, content: String): Result<GroupAnnouncement> {
        return try {
            // The body is a plain map with a single content key. The returned announcement is
            // built locally with id 0 and publisherId 0 and the device time, not read from the
            // response.
            val response = groupApi.createAnnouncement(groupId, mapOf("content" to content))
            if (response.code == 0) {
                AppLogger.i("[GroupRepo] Announcement created: group=$groupId")
                Result.success(
                    GroupAnnouncement(
                        id = 0,
                        groupId = groupId,
                        content = content,
                        publisherId = 0,
                        createdAt = System.currentTimeMillis()
                    )
                )
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Create announcement failed")
            Result.failure(e)
        }
    }

    /**
     * Adds the id to the read set only. groupsCache is untouched, so getGroupDetail still needs a
     * cached group before it can skip the server.
     */
    override suspend fun markAnnouncementAsRead(groupId: Long): Result<Unit> {
        return try {
            val response = groupApi.markAnnouncementRead(groupId)
            if (response.code == 0) {
                // 记录已读状态，供 getGroupDetail() 使用
                announcementReadCache.add(groupId)
                AppLogger.i("[GroupRepo] Announcement marked as read: group=$groupId")
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Mark announcement read failed")
            Result.failure(e)
        }
    }

    /**
     * Returns the server list mapped to domain models, with nothing stored.
     * countUnseenJoinRequests calls this on every count.
     */
    override suspend fun getJoinRequests(groupId: Long): Result<List<GroupJoinRequest>> {
        return try {
            val response = groupApi.getJoinRequests(groupId)
            if (response.code == 0 && response.data != null) {
                val requests = response.data.list.map { it.toDomainModel() }
                AppLogger.i("[GroupRepo] Loaded ${requests.size} join requests for group=$groupId")
                Result.success(requests)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Get join requests failed")
            Result.failure(e)
        }
    }

    /**
     * Only the server call is made. The new member reaches Room on the next member fetch.
     */
    override suspend fun acceptJoinRequest(requestId: Long): Result<Unit> {
        return try {
            val response = groupApi.acceptJoinRequest(HandleJoinRequestRequest(requestId))
            if (response.code == 0) {
                AppLogger.i("[GroupRepo] Join request accepted: id=$requestId")
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Accept join request failed")
            Result.failure(e)
        }
    }

    /**
     * The same request type as accept, sent to the reject endpoint.
     */
    override suspend fun rejectJoinRequest(requestId: Long): Result<Unit> {
        return try {
            val response = groupApi.rejectJoinRequest(HandleJoinRequestRequest(requestId))
            if (response.code == 0) {
                AppLogger.i("[GroupRepo] Join request rejected: id=$requestId")
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Reject join request failed")
            Result.failure(e)
        }
    }

    /**
     * Local member roles are not changed here. setMemberRole is the variant that also writes Room.
     */
    override suspend fun setAdmin(groupId: Long, userId: Long, isAdmin: Boolean): Result<Unit> {
        return try {
            val response = groupApi.setAdmin(groupId, SetAdminRequest(userId, isAdmin))
            if (response.code == 0) {
                AppLogger.i("[GroupRepo] Admin set: group=$groupId user=$userId isAdmin=$isAdmin")
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Set admin failed")
            Result.failure(e)
        }
    }

    /**
     * The tenantId argument is not sent. The results are mapped but neither stored nor cached.
     */
    override suspend fun searchGroups(keyword: String, tenantId: Long): Result<List<Group>> {
        return try {
            val response = groupApi.searchGroups(keyword)
            if (response.code == 0 && response.data != null) {
                Result.success(response.data.list.map { it.toDomainModel() })
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Search groups failed")
            Result.failure(e)
        }
    }

    /**
     * Also runs from observeMyGroups at collection start. It returns quietly on a non-zero code or
     * missing data, and cache entries are added or replaced but never removed here.
     */
    override suspend fun syncGroups() {
        // 从远程拉取群列表，写入 Room、conversations 表和内存缓存；失败仅记录日志
        try {
            val response = groupApi.getGroups()
            if (response.code != 0 || response.data == null) {
                return
            }
            val groups = response.data.list.map { it.toDomainModel() }
            // All rows are written in one insertAll before the per-group conversation updates, so
            // the observed group list refreshes once.
            groupDao.insertAll(groups.map { it.toEntity() })
            for (group in groups) {
                syncGroupConversationInfo(group)
                groupsCache[group.id] = group
            }
            AppLogger.i("[GroupRepo] Synced ${groups.size} groups")
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Sync groups failed")
        }
    }

    /**
     * Called from observeGroup at collection start. It does the same writes as getGroupDetail's
     * remote path plus the Room and conversation writes, and all errors are logged and swallowed.
     */
    private suspend fun syncGroup(groupId: Long) {
        // 从远程拉取单个群详情并写入本地；失败仅记录日志，不抛出
        try {
            val response = groupApi.getGroup(groupId)
            if (response.code == 0 && response.data != null) {
                val group = response.data.toDomainModel()
                groupDao.insert(group.toEntity())
                // 同步群组信息到 conversations 表
                syncGroupConversationInfo(group)
                groupsCache[group.id] = group
                if (group.announcementRead) {
                    announcementReadCache.add(groupId)
                }
                AppLogger.d("[GroupRepo] Synced single group: id=$groupId, myRole=${group.myRole}")
            }
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupRepo] Sync group $groupId failed")
        }
    }

    /**
     * 同步群组信息（名称、头像、更新时间）到 conversations 表。
     * 群组更新时间无效时使用当前时间。
     */
    private suspend fun syncGroupConversationInfo(group: Group) {
        // A non-positive updatedAt falls back to the device time, so a group timestamp of 0 still
        // gives the conversation a current time. The DAO method name says it writes only on
        // change.
        val actualUpdatedAt = if (group.updatedAt > 0) group.updatedAt else System.currentTimeMillis()
        conversationDao.updateGroupConversationInfoIfChanged(group.id, group.name, group.avatar, actualUpdatedAt)
    }

    /** 无数据返回的接口：code 非 0 时抛出 */
    private fun ApiResponse<*>.orThrow() {
        // Throws ApiException carrying the code, message and data whenever isSuccess is false.
        // Inside runCatching this becomes a failed Result.
        if (!isSuccess) throw ApiException(code, message, data)
    }

    // ==================== 群组管理 ====================

    suspend fun createGroup(
        name: String,
        memberIds: List<Long>,
        avatarUrl: String?
    ): Result<Long> = runCatching {
        // Named arguments leave description to CreateGroupRequest's default. The result is only
        // the new group id.
        val request = CreateGroupRequest(
            name = name,
            memberIds = memberIds,
            avatar = avatarUrl
        )

        val response = groupApi.createGroup(request)
        val body = response.getDataOrThrow()

        // 缓存到本地
        groupDao.insert(body.toDomainModel().toEntity())
        // Only the group row is stored. Unlike the override createGroup, the conversations table
        // and groupsCache are not updated.
        body.id
    }

    /**
     * Fetches every group, then keeps only those where the current user is OWNER or ADMIN.
     */
    suspend fun getMyGroups(): Result<Pair<List<Group>, List<Group>>> = runCatching {
        val response = groupApi.getGroups()
        val body = response.getDataOrThrow().list.map { it.toDomainModel() }
        // Groups with role MEMBER or a null role are dropped from both the result and Room. For
        // example, 1 owner, 2 admin and 2 member groups give Pair of 1 and 2, and 3 rows are
        // inserted.
        val ownerGroups = body.filter { it.myRole == GroupRole.OWNER }
        val adminGroups = body.filter { it.myRole == GroupRole.ADMIN }

        // 缓存到本地
        val ownerEntities = ownerGroups.map { it.toEntity() }
        val adminEntities = adminGroups.map { it.toEntity() }
        val allEntities = ownerEntities + adminEntities
        groupDao.insertAll(allEntities)

        // The first list holds owner groups and the second admin groups. Callers
        // destructure them in that order.
        Pair(ownerGroups, adminGroups)
    }

    /**
     * Maps the response twice, once for the stored entity and once for the return value.
     * groupsCache and conversations are not touched.
     */
    suspend fun getGroupInfo(groupId: Long): Result<Group> = runCatching {
        val response = groupApi.getGroup(groupId)
        val body = response.getDataOrThrow()

        // 缓存到本地
        groupDao.insert(body.toDomainModel().toEntity())
        body.toDomainModel()
    }

    /**
     * first() takes the current Room snapshot and stops collecting, so later changes are not
     * followed.
     */
    suspend fun getLocalGroups(): Result<List<Group>> = runCatching {
        // This reads only the cache, keyed by TokenManager.userId. It makes no network call.
        groupDao.observeGroups(TokenManager.userId).first().map { it.toDomainModel() }
    }

    // ==================== 成员管理 ====================

    suspend fun getGroupMembers(groupId: Long): Result<List<GroupMember>> = runCatching {
        // No page arguments are passed here. Unlike the paged override, this does not update
        // member count or kicked-status rows.
        val response = groupApi.getGroupMembers(groupId)
        val body = response.getDataOrThrow()

        // 缓存到本地
        val entities = body.list.map { it.toEntity(groupId) }
        groupMemberDao.insertAll(entities)

        body.list.map { it.toDomainModel(groupId) }
    }

    /**
     * Returns whatever member rows Room holds for the group, or an empty list when none are
     * stored.
     */
    suspend fun getLocalGroupMembers(groupId: Long): Result<List<GroupMember>> = runCatching {
        groupMemberDao.getMembers(groupId).map { it.toDomainModel() }
    }

    /**
     * A success holding null means no local row exists, not that the lookup failed.
     */
    suspend fun getMember(groupId: Long, userId: Long): Result<GroupMember?> = runCatching {
        groupMemberDao.getMember(groupId, userId)?.toDomainModel()
    }

    /**
     * Filters local rows by exact ADMIN role, so the owner is not included.
     */
    suspend fun getAdmins(groupId: Long): Result<List<GroupMember>> = runCatching {
        groupMemberDao.getMembers(groupId).map { it.toDomainModel() }.filter { it.role == GroupRole.ADMIN }
    }

    /**
     * Counts locally stored member rows, which can differ from the group's memberCount when only
     * some pages have been fetched.
     */
    suspend fun getMemberCount(groupId: Long): Result<Int> = runCatching {
        groupMemberDao.getMembers(groupId).size
    }

    // ==================== 邀请成员 ====================

    suspend fun inviteMembers(groupId: Long, userIds: List<Long>): Result<Int> = runCatching {
        val response = groupApi.inviteMembers(groupId, InviteMembersRequest(userIds))
        // A failed response does not throw here: it yields 0; a success yields the number invited.
        if (response.isSuccess) userIds.size else 0
    }

    // ==================== 踢人 ====================

    suspend fun removeMember(groupId: Long, userId: Long): Result<Unit> = runCatching {
        // orThrow stops before the local delete when the server refuses. Unlike kickMember, the
        // group's member count is not decremented here.
        groupApi.kickMember(groupId, UserIdRequest(userId)).orThrow()
        // 从本地删除该成员
        groupMemberDao.deleteMember(groupId, userId)
    }

    // ==================== 权限管理 ====================

    suspend fun setMemberRole(groupId: Long, userId: Long, role: GroupRole): Result<Unit> = runCatching {
        // 调用API设置管理员
        groupApi.setAdmin(groupId, SetAdminRequest(userId, isAdmin = role == GroupRole.ADMIN)).orThrow()
        // 更新本地成员角色
        groupMemberDao.updateRole(groupId, userId, role.name.lowercase())
    }

    /**
     * The local role is written only after orThrow passes, so Room changes only once the server
     * accepts the transfer.
     */
    suspend fun transferOwnership(groupId: Long, newOwnerId: Long): Result<Unit> = runCatching {
        groupApi.transferOwner(groupId, TransferOwnerRequest(newOwnerId)).orThrow()

        // 更新原群主角色为普通成员
        // 注意：这里需要原群主ID，实际实现中可能需要从服务器同步
        // 暂时只更新新群主角色

        // 更新新群主角色为群主
        groupMemberDao.updateRole(groupId, newOwnerId, "owner")
    }

    // ==================== 禁言管理 ====================

    suspend fun muteMember(groupId: Long, userId: Long, duration: Long): Result<Unit> = runCatching {
        // Locally only the flag is written. The duration goes to the server, and mutedUntil is
        // not touched.
        groupApi.muteMember(groupId, MuteMemberRequest(userId, true, duration.toInt())).orThrow()
        // 更新本地数据
        groupMemberDao.updateMuteStatus(groupId, userId, true, null)
    }

    /**
     * The local row is cleared to not muted with no end time only after the server accepts.
     */
    suspend fun unmuteMember(groupId: Long, userId: Long): Result<Unit> = runCatching {
        groupApi.muteMember(groupId, MuteMemberRequest(userId, false)).orThrow()
        // 更新本地数据
        groupMemberDao.updateMuteStatus(groupId, userId, false, null)
    }

    /**
     * Only allMute is set in the request. conversations and groupsCache are not refreshed here.
     */
    suspend fun setAllMute(groupId: Long, isMuted: Boolean): Result<Unit> = runCatching {
        // The server answers with the updated group, which replaces the cached row.
        val group = groupApi.updateGroup(groupId, UpdateGroupRequest(allMute = isMuted)).getDataOrThrow()
        // 更新本地数据
        groupDao.insert(group.toDomainModel().toEntity())
    }

    // ==================== 群信息 ====================

    suspend fun updateGroupInfo(
        groupId: Long,
        name: String?,
        avatarUrl: String?,
        announcement: String?,
        description: String?
    ): Result<Unit> = runCatching {
        // The group fields are sent first and the announcement second. If the announcement call
        // fails, the server already holds the new fields, but Room keeps the old ones because
        // every local write comes after both calls.
        val request = UpdateGroupRequest(
            name = name,
            avatar = avatarUrl,
            description = description
        )
        // Room gets the server's echoed values, not the arguments, so any normalisation done by
        // the server is what gets stored.
        val group = groupApi.updateGroup(groupId, request).getDataOrThrow().toDomainModel()
        // The announcement has its own endpoint.
        if (announcement != null) groupApi.createAnnouncement(groupId, mapOf("content" to announcement)).orThrow()

        // 更新本地数据
        groupDao.updateInfo(groupId, group.name, group.avatar, group.description)
        // A null argument leaves the matching cached column as it is. The request carries only
        // the fields that are set.
        if (announcement != null) groupDao.updateAnnouncement(groupId, announcement, System.currentTimeMillis())
    }

    // ==================== 昵称设置 ====================

    suspend fun setNickname(groupId: Long, nickname: String?): Result<Unit> = runCatching {
        // A null nickname is sent as an empty string. Room is not updated here.
        groupApi.updateNickname(groupId, UpdateNicknameRequest(nickname.orEmpty())).orThrow()
        // 更新本地数据 - 需要获取当前用户ID
        // 这里暂时不更新，因为需要当前用户ID
    }

    // ==================== 退群/解散 ====================

    suspend fun dissolveGroup(groupId: Long, deleteHistory: Boolean): Result<Unit> = runCatching {
        // The server dismissal comes first, and orThrow skips all local deletes on failure.
        groupApi.dismissGroup(groupId).orThrow()

        // With deleteHistory false, the group and member rows stay in Room after a successful
        // dismissal. groupsCache is not touched in either case.
        if (deleteHistory) {
            // 删除本地所有数据
            groupDao.deleteById(groupId)
            groupMemberDao.deleteByGroup(groupId)
        }
    }

    // ==================== 同步数据 ====================

    suspend fun syncGroupData(groupId: Long): Result<Unit> = runCatching {
        // 获取群信息
        getGroupInfo(groupId).getOrThrow()

        // 获取成员列表
        getGroupMembers(groupId).getOrThrow()
    }

    /**
     * Only the initial list fetch can fail the returned Result. The list itself is not written
     * here; each group is stored by getGroupInfo inside syncGroupData.
     */
    suspend fun syncAllGroups(): Result<Unit> = runCatching {
        // 获取所有群
        val allGroups = groupApi.getGroups().getDataOrThrow().list.map { it.toDomainModel() }

        // 获取每个群的成员
        // This runs one group at a time, with two requests per group. With 3 groups that is 1 + 3
        // × 2 = 7 requests.
        allGroups.forEach { group ->
            syncGroupData(group.id).getOrNull() // 忽略单个群的同步失败
        }
    }

    // ==================== 入群申请 ====================

    suspend fun approveJoinRequest(requestId: Long): Result<Unit> = runCatching {
        // Sends the request id only and changes nothing locally.
        groupApi.acceptJoinRequest(HandleJoinRequestRequest(requestId)).orThrow()
    }

    /** The note is not sent: the reject endpoint takes only the request id. */
    @Suppress("UNUSED_PARAMETER")
    suspend fun rejectJoinRequest(requestId: Long, note: String?): Result<Unit> = runCatching {
        groupApi.rejectJoinRequest(HandleJoinRequestRequest(requestId)).orThrow()
    }

    // ==================== 加群方式相关接口实现 ====================

    /**
     * 检查群是否允许搜索
     * @param groupNo 群号
     * @return 按群号能否搜到该群（企业不允许搜索群聊时为失败）
     */
    suspend fun checkSearchable(groupNo: String): Result<Boolean> = runCatching {
        // The group number is used as the search keyword, and only an exact groupNo match counts.
        // A search for "123" that returns just "1234" gives false.
        val response = groupApi.searchGroups(groupNo)
        response.getDataOrThrow().list.any { it.groupNo == groupNo }
    }

    /**
     * 通过邀请链接加入群
     * @param code 邀请码（群 ID，与群二维码 qrapp://group/{id} 中的相同）
     * @param message 申请消息（可选）
     * @return 群组信息
     */
    suspend fun joinByInviteLink(code: String, message: String?): Result<Group> = runCatching {
        // Surrounding spaces are trimmed, so " 42 " joins group 42. A non-numeric code throws
        // NumberFormatException, which runCatching returns as a failure before any request is
        // sent.
        val groupId = code.trim().toLong()
        groupApi.joinGroup(groupId, JoinGroupRequest(message)).orThrow()
        // The group is fetched again after joining and is not cached.
        groupApi.getGroup(groupId).getDataOrThrow().toDomainModel()
    }
}

// ==================== 扩展函数 ====================

/**
 * 领域模型 -> 实体
 */
internal fun Group.toEntity(accountId: Long = TokenManager.userId): GroupEntity = GroupEntity(
    id = id,
    accountId = accountId,
    name = name,
    avatar = avatar,
    description = description,
    announcement = announcement,
    ownerId = ownerId,
    memberCount = memberCount,
    maxMembers = maxMembers,
    groupNo = groupNo,
    myRole = myRole?.name?.lowercase(),
    myNickname = myNickname,
    muteAll = settings.muteAll,
    joinVerification = settings.requireApproval,
    allowMemberInvite = settings.allowMemberInvite,
    privateChatEnabled = settings.allowPrivateChat,
    allowMemberChangeNickname = settings.allowMemberChangeNickname,
    allowMemberUploadFile = settings.allowMemberUploadFile,
    showMemberRole = settings.showMemberRole,
    createdAt = createdAt,
    updatedAt = updatedAt
)

/**
 * DTO -> 领域模型
 */
internal fun GroupDto.toDomainModel(): Group = Group(
    id = id,
    tenantId = tenantId,
    groupNo = groupNo ?: "",
    name = name,
    avatar = avatarUrl,
    description = description,
    announcement = announcement,
    announcementRead = announcementRead,  // 公告已读状态
    ownerId = ownerId,
    memberCount = memberCount,
    maxMembers = maxMembers,
    myRole = role?.lowercase()?.let { roleStr ->
        when (roleStr) {
            "owner" -> GroupRole.OWNER
            "admin" -> GroupRole.ADMIN
            "member" -> GroupRole.MEMBER
            else -> null
        }
    },
    myNickname = myNickname,
    settings = GroupSettings(
        allowMemberInvite = allowMemberInvite ?: true,
        allowPrivateChat = privateChatEnabled ?: false,
        muteAll = allMute ?: false,
        requireApproval = inviteVerification ?: true,
        allowMemberChangeNickname = allowMemberChangeNickname ?: true,
        allowMemberUploadFile = allowMemberUploadFile ?: true,
        showMemberRole = showMemberRole ?: false
    ),
    createdAt = parseIsoTimestamp(createdAt),
    updatedAt = parseIsoTimestamp(updatedAt)
)

/**
 * 实体 -> 领域模型
 */
internal fun GroupEntity.toDomainModel(): Group = Group(
    id = id,
    tenantId = 0L,
    groupNo = groupNo ?: "",
    name = name,
    avatar = avatar,
    description = description,
    announcement = announcement,
    ownerId = ownerId,
    memberCount = memberCount,
    maxMembers = maxMembers,
    myRole = myRole?.let {
        // Stored roles are matched exactly, without lowercasing. Group.toEntity writes the role
        // lowercased, so "admin" maps back to ADMIN, while an uppercase or unknown string becomes
        // null.
        when (it) {
            "owner" -> GroupRole.OWNER
            "admin" -> GroupRole.ADMIN
            "member" -> GroupRole.MEMBER
            else -> null
        }
    },
    myNickname = myNickname,
    settings = GroupSettings(
        allowMemberInvite = allowMemberInvite,
        allowPrivateChat = privateChatEnabled,
        muteAll = muteAll,
        requireApproval = joinVerification,
        allowMemberChangeNickname = allowMemberChangeNickname,
        allowMemberUploadFile = allowMemberUploadFile,
        showMemberRole = showMemberRole
    ),
    createdAt = createdAt,
    updatedAt = updatedAt
)

/**
 * 成员DTO -> 领域模型
 */
internal fun GroupMemberDto.toDomainModel(fallbackGroupId: Long = groupId): GroupMember = GroupMember(
    id = userId,
    groupId = groupId.takeIf { it > 0 } ?: fallbackGroupId,
    userId = userId,
    role = role.lowercase().let {
        // The role is lowercased first, so "Owner" maps to OWNER, and any unrecognised value falls
        // back to MEMBER, not null. The member id is the userId, and a group id of 0 or below is
        // replaced by fallbackGroupId.
        when (it) {
            "owner" -> com.garvira.zone.app.domain.model.GroupRole.OWNER
            "admin" -> com.garvira.zone.app.domain.model.GroupRole.ADMIN
            else -> com.garvira.zone.app.domain.model.GroupRole.MEMBER
        }
    },
    nickname = nicknameInGroup,
    isMuted = isMuted,
    mutedUntil = mutedUntil?.let { parseIsoTimestamp(it) },
    // 用成员信息中的基本资料构建用户
    userInfo = User(
        id = userId,
        tenantId = 0L,
        username = username ?: "",
        phone = "",
        nickname = nickname,
        avatar = avatarUrl,
        createdAt = 0L,
        updatedAt = 0L
    ),
    joinedAt = parseIsoTimestamp(joinedAt),
    updatedAt = 0L
)

/**
 * 实体 -> 领域模型
 */
internal fun GroupMemberEntity.toDomainModel(): GroupMember = GroupMember(
    id = userId,
    groupId = groupId,
    userId = userId,
    role = role,
    nickname = nickname,
    isMuted = isMuted,
    mutedUntil = mutedUntil,
    userInfo = null,
    joinedAt = joinedAt,
    updatedAt = 0L
)

/**
 * 成员DTO -> 实体
 */
internal fun GroupMemberDto.toEntity(fallbackGroupId: Long): GroupMemberEntity = GroupMemberEntity(
    groupId = groupId.takeIf { it > 0 } ?: fallbackGroupId,
    userId = userId,
    role = role.lowercase().let {
        // Must stay in step with the DTO-to-domain mapping above so stored and returned members
        // agree. For example, a DTO with group id 0 and fallback 42 is stored under group 42.
        when (it) {
            "owner" -> GroupRole.OWNER
            "admin" -> GroupRole.ADMIN
            else -> GroupRole.MEMBER
        }
    },
    nickname = nicknameInGroup,
    isMuted = isMuted,
    mutedUntil = mutedUntil?.let { parseIsoTimestamp(it) },
    joinedAt = parseIsoTimestamp(joinedAt)
)

/**
 * DTO -> 领域模型
 */
internal fun GroupJoinRequestDto.toDomainModel(): GroupJoinRequest = GroupJoinRequest(
    id = id,
    groupId = groupId,
    userId = userId,
    message = note,
    status = when (status) {
        "pending" -> GroupJoinRequestStatus.PENDING
        "accepted" -> GroupJoinRequestStatus.ACCEPTED
        "rejected" -> GroupJoinRequestStatus.REJECTED
        "expired" -> GroupJoinRequestStatus.EXPIRED
        else -> GroupJoinRequestStatus.PENDING
    },
    userInfo = user?.let {
        // The user is a stub with tenantId 0, an empty phone and zero timestamps. An unrecognised
        // status string maps to PENDING, so such a request is counted by countUnseenJoinRequests.
        User(
            id = it.id,
            tenantId = 0L,
            username = it.username ?: "",
            phone = "",
            nickname = it.nickname,
            avatar = it.avatarUrl,
            createdAt = 0L,
            updatedAt = 0L
        )
    },
    createdAt = parseIsoTimestamp(createdAt),
    updatedAt = 0L
)
