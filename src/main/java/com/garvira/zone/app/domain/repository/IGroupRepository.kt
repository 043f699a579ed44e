package com.garvira.zone.app.domain.repository

import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.GroupAnnouncement
import com.garvira.zone.app.domain.model.GroupFile
import com.garvira.zone.app.domain.model.GroupFileQuota
import com.garvira.zone.app.domain.model.GroupJoinRequest
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupMembersPage
import kotlinx.coroutines.flow.Flow

/**
 * 群组仓库接口。
 *
 * 负责群组的管理，包括创建、加群、退群、群组成员管理等。
 */
interface IGroupRepository {

    /** 观察用户所属的群列表 */
    fun observeMyGroups(tenantId: Long, userId: Long): Flow<List<Group>>

    /** 观察指定群组信息 */
    fun observeGroup(groupId: Long): Flow<Group?>

    /** 观察群成员 */
    fun observeGroupMember(groupId: Long, userId: Long): Flow<GroupMember?>

    /** 观察群成员列表（本地缓存）。 */
    fun observeGroupMembers(groupId: Long): Flow<List<GroupMember>>

    /**
     * 从服务端同步群列表。
     */
    suspend fun syncGroups()

    /**
     * 搜索群。
     *
     * @param keyword 搜索关键词
     * @param tenantId 租户 ID
     * @return 群列表；失败返回错误详情
     */
    suspend fun searchGroups(keyword: String, tenantId: Long): Result<List<Group>>

    /**
     * 获取群信息。
     *
     * @param groupId 群 ID
     * @return 群信息；失败返回错误详情
     */
    suspend fun getGroupDetail(groupId: Long): Result<Group>

    /**
     * 获取群成员列表。
     *
     * @param groupId 群 ID
     * @param page 页码（从 1 开始）
     * @param pageSize 每页数量
     * @return 成员分页；失败返回错误详情
     */
    suspend fun getGroupMembers(groupId: Long, page: Int = 1, pageSize: Int = 99): Result<GroupMembersPage>

    /**
     * 创建群。
     *
     * @param name 群名称
     * @param memberIds 初始成员 ID 列表
     * @param avatar 群头像（可选）
     * @param description 群描述（可选）
     * @return 群信息；失败返回错误详情
     */
    suspend fun createGroup(name: String, memberIds: List<Long>,  avatar:String? = null,description: String? = null,): Result<Group>

    /**
     * 申请入群。
     *
     * @param groupId 群 ID
     * @param message 申请消息
     * @return 入群申请；失败返回错误详情
     */
    suspend fun joinGroup(groupId: Long, message: String?): Result<GroupJoinRequest>

    /**
     * 同意入群申请。
     *
     * @param requestId 申请 ID
     */
    suspend fun acceptJoinRequest(requestId: Long): Result<Unit>

    /**
     * 拒绝入群申请。
     *
     * @param requestId 申请 ID
     */
    suspend fun rejectJoinRequest(requestId: Long): Result<Unit>

    /**
     * 获取入群申请列表。
     *
     * @param groupId 群 ID
     * @return 入群申请列表；失败返回错误详情
     */
    suspend fun getJoinRequests(groupId: Long): Result<List<GroupJoinRequest>>

    /**
     * 邀请成员入群。
     *
     * @param groupId 群 ID
     * @param userIds 被邀请用户 ID 列表
     */
    suspend fun inviteToGroup(groupId: Long, userIds: List<Long>): Result<Unit>

    /**
     * 踢出成员。
     *
     * @param groupId 群 ID
     * @param userId 被踢用户 ID
     */
    suspend fun kickMember(groupId: Long, userId: Long): Result<Unit>

    /**
     * 设置管理员。
     *
     * @param groupId 群 ID
     * @param userId 用户 ID
     * @param isAdmin true 设为管理员，false 移除管理员
     */
    suspend fun setAdmin(groupId: Long, userId: Long, isAdmin: Boolean): Result<Unit>

    /**
     * 禁言成员。
     *
     * @param groupId 群 ID
     * @param userId 用户 ID
     * @param isMuted true 禁言，false 解禁
     * @param mutedUntil 禁言截止时间（可选）
     */
    suspend fun muteMember(groupId: Long, userId: Long, isMuted: Boolean, mutedUntil: Long? = null): Result<Unit>

    /**
     * 解散群。
     *
     * @param groupId 群 ID
     */
    suspend fun dismissGroup(groupId: Long): Result<Unit>

    /**
     * 退群。
     *
     * @param groupId 群 ID
     */
    suspend fun leaveGroup(groupId: Long): Result<Unit>

    /**
     * 转让群主。
     *
     * @param groupId 群 ID
     * @param newOwnerId 新群主用户 ID
     */
    suspend fun transferOwner(groupId: Long, newOwnerId: Long): Result<Unit>

    /**
     * 发布群公告。
     *
     * @param groupId 群 ID
     * @param content 公告内容
     * @return 群公告；失败返回错误详情
     */
    suspend fun createAnnouncement(groupId: Long, content: String): Result<GroupAnnouncement>

    /**
     * 更新群信息。
     *
     * @param groupId 群 ID
     * @param name 新群名称（可选）
     * @param avatar 新群头像（可选）
     * @param description 新群描述（可选）
     * @return 更新后的群信息；失败返回错误详情
     */
    suspend fun updateGroup(
        groupId: Long,
        name: String? = null,
        avatar: String? = null,
        description: String? = null,
        allMute: Boolean? = null,
        inviteVerification: Boolean? = null,
        allowMemberInvite: Boolean? = null,
        privateChatEnabled: Boolean? = null,
        allowMemberChangeNickname: Boolean? = null,
        allowMemberUploadFile: Boolean? = null,
        showMemberRole: Boolean? = null,
    ): Result<Group>

    /**
     * 修改群内自己的昵称。
     *
     * @param groupId 群 ID
     * @param nickname 新昵称
     */
    suspend fun updateMyNickname(groupId: Long, nickname: String): Result<Unit>

    /**
     * 获取群文件列表。
     *
     * @param groupId 群 ID
     * @param page 页码
     * @param pageSize 每页数量
     * @param keyword 搜索关键词（可选）
     * @param type 文件类型过滤（可选）
     * @return 文件列表；失败返回错误详情
     */
    suspend fun getGroupFiles(
        groupId: Long,
        page: Int = 1,
        pageSize: Int = 20,
        keyword: String? = null,
        type: String? = null
    ): Result<List<GroupFile>>

    /**
     * 上传群文件。
     *
     * @param groupId 群 ID
     * @param fileName 文件名
     * @param fileUrl 文件 URL
     * @param fileSize 文件大小（字节）
     * @param contentType 文件内容类型
     * @return 上传的文件信息；失败返回错误详情
     */
    suspend fun uploadGroupFile(
        groupId: Long,
        fileName: String,
        fileUrl: String,
        fileSize: Long,
        contentType: String?
    ): Result<GroupFile>

    /**
     * 删除群文件。
     *
     * @param groupId 群 ID
     * @param fileId 文件 ID
     */
    suspend fun deleteGroupFile(groupId: Long, fileId: Long): Result<Unit>

    /**
     * 获取群文件配额。
     *
     * @param groupId 群 ID
     * @return 文件配额信息；失败返回错误详情
     */
    suspend fun getGroupFileQuota(groupId: Long): Result<GroupFileQuota>

    /**
     * 标记群公告已读。
     */
    suspend fun markAnnouncementAsRead(groupId: Long): Result<Unit>

    /**
     * 清除群公告已读本地缓存。
     *
     * @param groupId 群 ID
     */
    fun invalidateAnnouncementReadCache(groupId: Long)

    /**
     * 入群申请「已看到」水位（时间戳），按租户、用户、群区分。
     */
    suspend fun getJoinRequestWatermark(tenantId: Long, userId: Long, groupId: Long): Long

    /**
     * 水位之后提交、仍待处理的入群申请数。
     */
    suspend fun countUnseenJoinRequests(groupId: Long, userId: Long, watermarkSeenAt: Long): Long
}
