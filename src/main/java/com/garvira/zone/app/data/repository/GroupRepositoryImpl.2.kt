package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.local.entities.GroupEntity
import com.garvira.zone.app.data.local.entities.GroupMemberEntity
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.remote.dto.response.GroupDto
import com.garvira.zone.app.data.remote.dto.response.GroupJoinRequestDto
import com.garvira.zone.app.data.remote.dto.response.GroupMemberDto
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.GroupJoinRequest
import com.garvira.zone.app.domain.model.GroupJoinRequestStatus
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.domain.model.GroupSettings
import com.garvira.zone.app.domain.model.User
import java.time.OffsetDateTime

/**
 * 群聊仓库实现
 */
class GroupRepositoryImpl(
    private val groupApiService: GroupApiService,
    private val groupDao: GroupDao,
    private val groupMemberDao: GroupMemberDao
) : GroupRepository {

    // ==================== 群组管理 ====================

    override suspend fun createGroup(
        name: String,
        memberIds: List<Long>,
        avatarUrl: String?
    ): Result<Long> = runCatching {
        val request = CreateGroupRequest(
            name = name,
            member_ids = memberIds,
            avatar_url = avatarUrl
        )

        val response = groupApiService.createGroup(request)
        // If this throws, nothing is cached and the Result carries the failure.
        val body = ApiHelper.getDataOrThrow(response, "创建群聊失败")

        // 缓存到本地
        groupDao.insertGroup(body.group.toEntity())
        // The id comes from the server response, not from the request.
        body.group.id
    }

    override suspend fun getMyGroups(): Result<Pair<List<Group>, List<Group>>> = runCatching {
        val response = groupApiService.getMyGroups()
        val body = ApiHelper.getDataOrThrow(response, "获取群列表失败")

        // 缓存到本地
        val ownerEntities = body.owner_groups.map { it.toEntity() }
        val adminEntities = body.admin_groups.map { it.toEntity() }
        // Owner groups and admin groups go into one batch insert, owner groups first.
        val allEntities = ownerEntities + adminEntities
        groupDao.insertGroups(allEntities)

        // The first list holds owner groups and the second admin groups. syncAllGroups
        // destructures them in that order.
        Pair(body.owner_groups.map { it.toDomainModel() }, body.admin_groups.map { it.toDomainModel() })
    }

    override suspend fun getGroupInfo(groupId: Long): Result<Group> = runCatching {
        val response = groupApiService.getGroupInfo(groupId)
        val body = ApiHelper.getDataOrThrow(response, "获取群信息失败")

        // 缓存到本地
        groupDao.insertGroup(body.group.toEntity())
        // The cache is written before mapping, so a mapping error still leaves the fresh row
        // stored.
        body.group.toDomainModel()
    }

    override suspend fun getLocalGroups(): Result<List<Group>> = runCatching {
        // This reads only the cache, keyed by TokenManager.accountId. It makes no network call.
        groupMemberDao.getGroupsByAccount(TokenManager.accountId).map { it.toDomainModel() }
    }

    // ==================== 成员管理 ====================

    override suspend fun getGroupMembers(groupId: Long): Result<List<GroupMember>> = runCatching {
        val response = groupApiService.getGroupMembers(groupId)
        val body = ApiHelper.getDataOrThrow(response, "获取群成员列表失败")

        // 缓存到本地
        val entities = body.items.map { it.toEntity(groupId) }
        // A member's own groupId is kept when it is positive. The groupId requested here fills in
        // only for 0 or negative values.
        groupMemberDao.insertMembers(entities)

        body.items.map { it.toDomainModel(groupId) }
    }

    /**
     * This reads cache only. It stays empty until getGroupMembers has stored this group's members.
     */
    override suspend fun getLocalGroupMembers(groupId: Long): Result<List<GroupMember>> = runCatching {
        groupMemberDao.getMembersByGroupId(groupId).map { it.toDomainModel() }
    }

    override suspend fun getMember(groupId: Long, userId: Long): Result<GroupMember?> = runCatching {
        // Null means no cached row, even if the user is in the group on the server.
        groupMemberDao.getMember(groupId, userId)?.toDomainModel()
    }

    override suspend fun getAdmins(groupId: Long): Result<List<GroupMember>> = runCatching {
        groupMemberDao.getAdminsByGroupId(groupId).map { it.toDomainModel() }
    }

    /**
     * The count comes from cached rows, not from the group's memberCount.
     */
    override suspend fun getMemberCount(groupId: Long): Result<Int> = runCatching {
        groupMemberDao.getMemberCount(groupId)
    }

    // ==================== 邀请成员 ====================

    override suspend fun inviteMembers(groupId: Long, userIds: List<Long>): Result<Int> = runCatching {
        val response = groupApiService.inviteMembers(groupId, InviteMembersRequest(userIds))
        if (response.isSuccess) {
            // On success this yields -1 when data is true and 0 otherwise. A failed response does
            // not throw here: it yields the response's data, or 0 when that is null.
            if (response.data == true) -1 else 0
        } else {
            val body = response

            body.data ?: 0
        }
    }

    // ==================== 踢人 ====================

    override suspend fun removeMember(groupId: Long, userId: Long): Result<Unit> = runCatching {
        // The local row is deleted only after the call returns. If the call throws, the cached
        // member stays.
        groupApiService.removeMember(groupId, userId)
        // 从本地删除该成员
        groupMemberDao.removeMember(groupId, userId)
    }

    // ==================== 权限管理 ====================

    override suspend fun setMemberRole(groupId: Long, userId: Long, role: GroupRole): Result<Unit> = runCatching {
        // 调用API设置管理员
        groupApiService.setAdmin(groupId, userId, SetAdminRequest(is_admin = role == GroupRole.ADMIN))
        // 更新本地成员角色
        groupMemberDao.updateMemberRole(groupId, userId, role.name.lowercase())
    }

    override suspend fun transferOwnership(groupId: Long, newOwnerId: Long): Result<Unit> = runCatching {
        // Only the new owner's cached role changes here. The previous owner's row keeps its role
        // until the members are fetched again.
        groupApiService.transferOwnership(groupId, TransferOwnershipRequest(newOwnerId))

        // 更新原群主角色为普通成员
        // 注意：这里需要原群主ID，实际实现中可能需要从服务器同步
        // 暂时只更新新群主角色

        // 更新新群主角色为群主
        groupMemberDao.updateMemberRole(groupId, newOwnerId, "owner")
    }

    // ==================== 禁言管理 ====================

    override suspend fun muteMember(groupId: Long, userId: Long, duration: Long): Result<Unit> = runCatching {
        // Locally only the flag 1 is written. The duration goes to the server, and mutedUntil is
        // not touched.
        groupApiService.muteMember(groupId, userId, MuteMemberRequest(duration))
        // 更新本地数据
        groupMemberDao.updateMemberMuteStatus(groupId, userId, 1)
    }

    override suspend fun unmuteMember(groupId: Long, userId: Long): Result<Unit> = runCatching {
        // The local flag is cleared only after the server call returns.
        groupApiService.unmuteMember(groupId, userId)
        // 更新本地数据
        groupMemberDao.updateMemberMuteStatus(groupId, userId, 0)
    }

    override suspend fun setAllMute(groupId: Long, isMuted: Boolean): Result<Unit> = runCatching {
        // The local column stores the flag as 1 or 0.
        groupApiService.setAllMute(groupId, SetAllMuteRequest(isMuted))
        // 更新本地数据
        groupDao.updateGroupAllMute(groupId, if (isMuted) 1 else 0)
    }

    // ==================== 群信息 ====================

    override suspend fun updateGroupInfo(
        groupId: Long,
        name: String?,
        avatarUrl: String?,
        announcement: String?,
        description: String?
    ): Result<Unit> = runCatching {
        val request = UpdateGroupRequest(
            name = name,
            avatar_url = avatarUrl,
            announcement = announcement,
            description = description
        )
        groupApiService.updateGroupInfo(groupId, request)

        // 更新本地数据
        if (name != null) groupDao.updateGroupName(groupId, name)
        // A null argument leaves the matching cached column as it is. The request still carries
        // every field.
        if (avatarUrl != null) groupDao.updateGroupAvatar(groupId, avatarUrl)
        if (announcement != null) groupDao.updateGroupAnnouncement(groupId, announcement)
    }

    // ==================== 昵称设置 ====================

    override suspend fun setNickname(groupId: Long, nickname: String?): Result<Unit> = runCatching {
        groupApiService.setNickname(groupId, SetGroupNicknameRequest(nickname))
        // 更新本地数据 - 需要获取当前用户ID
        // 这里暂时不更新，因为需要当前用户ID
    }

    // ==================== 退群/解散 ====================

    override suspend fun leaveGroup(groupId: Long): Result<Unit> = runCatching {
        groupApiService.leaveGroup(groupId)
        // 从本地删除群
        groupDao.deleteGroupById(groupId)
        // The group row and then its member rows are removed. This happens only after the leave
        // call returns.
        groupMemberDao.clearMembersByGroupId(groupId)
    }

    override suspend fun dissolveGroup(groupId: Long, deleteHistory: Boolean): Result<Unit> = runCatching {
        groupApiService.dissolveGroup(groupId)

        // Without deleteHistory the cached group and its members stay after dissolving.
        if (deleteHistory) {
            // 删除本地所有数据
            groupDao.deleteGroupById(groupId)
            groupMemberDao.clearMembersByGroupId(groupId)
        }
    }

    // ==================== 同步数据 ====================

    override suspend fun syncGroupData(groupId: Long): Result<Unit> = runCatching {
        // 获取群信息
        getGroupInfo(groupId).getOrThrow()

        // 获取成员列表
        getGroupMembers(groupId).getOrThrow()
    }

    /**
     * If the group list fails, the whole sync fails. After that, one group failing does not stop
     * the others.
     */
    override suspend fun syncAllGroups(): Result<Unit> = runCatching {
        // 获取所有群
        val (ownerGroups, adminGroups) = getMyGroups().getOrThrow()

        // 获取每个群的成员
        val allGroups = ownerGroups + adminGroups
        // This runs one group at a time, with two requests per group. With 3 groups that is 1 + 3
        // × 2 = 7 requests.
        allGroups.forEach { group ->
            syncGroupData(group.id).getOrNull() // 忽略单个群的同步失败
        }
    }

    // ==================== 入群申请 ====================

    override suspend fun getJoinRequests(groupId: Long): Result<List<GroupJoinRequest>> = runCatching {
        val response = groupApiService.getJoinRequests(groupId)
        val body = ApiHelper.getDataOrThrow(response, "获取入群申请列表失败")
        // Status strings other than the four known ones become PENDING.
        body.items.map { it.toDomainModel() }
    }

    override suspend fun approveJoinRequest(requestId: Long): Result<Unit> = runCatching {
        // Nothing is cached for join requests, so no local state changes.
        groupApiService.approveJoinRequest(requestId)
    }

    override suspend fun rejectJoinRequest(requestId: Long, note: String?): Result<Unit> = runCatching {
        groupApiService.rejectJoinRequest(requestId, RejectRequest(note))
    }

    // ==================== 加群方式相关接口实现 ====================

    /**
     * 获取群邀请链接
     * @param groupId 群ID
     * @return 邀请链接信息
     */
    override suspend fun getInviteLink(groupId: Long): Result<GroupInviteDto> = runCatching {
        val response = groupApiService.getInviteLink(groupId)
        // The link is returned as received and is not cached.
        ApiHelper.getDataOrThrow(response, "获取邀请链接失败")
    }

    /**
     * 重置邀请链接
     * @param groupId 群ID
     * @return 新邀请链接信息
     */
    override suspend fun resetInviteLink(groupId: Long): Result<GroupInviteDto> = runCatching {
        val response = groupApiService.resetInviteLink(groupId)
        // The new link replaces nothing locally. Callers holding the old link must fetch again.
        ApiHelper.getDataOrThrow(response, "重置邀请链接失败")
    }

    /**
     * 检查群是否允许搜索
     * @param groupNo 群号
     * @return 搜索信息
     */
    override suspend fun checkSearchable(groupNo: String): Result<GroupSearchInfo> = runCatching {
        val response = groupApiService.checkSearchable(groupNo)
        ApiHelper.getDataOrThrow(response, "检查群是否可搜索失败")
    }

    /**
     * 更新群可搜索设置
     * @param groupId 群ID
     * @param searchable 是否允许搜索
     */
    override suspend fun updateSearchableSetting(groupId: Long, searchable: Boolean): Result<Unit> = runCatching {
        // The response is not read. Success only means the call returned without throwing.
        val response = groupApiService.updateSearchableSetting(groupId, SetSearchableRequest(searchable))
    }

    /**
     * 通过邀请链接加入群
     * @param code 邀请码
     * @param message 申请消息（可选）
     * @return 群组信息
     */
    override suspend fun joinByInviteLink(code: String, message: String?): Result<Group> = runCatching {
        val response = groupApiService.joinByInviteCode(JoinByInviteCodeRequest(code, message))
        // The returned data is passed through as the Group and is not cached.
        ApiHelper.getDataOrThrow(response, "通过邀请链接加入群失败")
    }
}
