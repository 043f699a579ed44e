package com.garvira.zone.app.domain.repository

import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.FriendRequest
import com.garvira.zone.app.domain.model.User
import kotlinx.coroutines.flow.Flow

/**
 * 好友仓库接口。
 *
 * 负责好友和好友关系的管理，包括搜索、好友申请、好友列表、拉黑和删除好友。
 */
interface IFriendRepository {

    /**
     * 同步好友列表。
     */
    suspend fun syncFriends()

    /**
     * 搜索好友。
     *
     * @param keyword 搜索关键词
     * @param tenantId 租户 ID
     * @param userId 当前用户 ID
     * @return 匹配的好友列表；失败返回错误详情
     */
    suspend fun searchFriends(keyword: String, tenantId: Long, userId: Long): Result<List<Friend>>

    /**
     * 观察好友列表。
     *
     * @param tenantId 租户 ID
     * @param userId 当前用户 ID
     */
    fun observeFriends(tenantId: Long, userId: Long): Flow<List<Friend>>

    /**
     * 发送好友请求。
     *
     * @param toUserId 目标用户 ID
     * @param message 申请消息
     * @return 好友请求；失败返回错误详情
     */
    suspend fun sendFriendRequest(toUserId: Long, message: String?): Result<FriendRequest>

    /**
     * 观察好友申请列表。
     *
     * @param tenantId 租户 ID
     * @param userId 当前用户 ID
     * @param page 页码（从 1 开始）
     * @param pageSize 每页数量
     */
    fun observeFriendRequests(tenantId: Long, userId: Long, page: Int = 1, pageSize: Int = 20): Flow<List<FriendRequest>>

    /**
     * 同意好友申请。
     *
     * @param requestId 申请 ID
     * @return 新创建的好友信息；失败返回错误详情
     */
    suspend fun acceptFriendRequest(requestId: Long): Result<Friend>

    /**
     * 拒绝好友申请。
     *
     * @param requestId 申请 ID
     */
    suspend fun rejectFriendRequest(requestId: Long): Result<Unit>

    /**
     * 拉黑好友。
     *
     * @param friendId 好友 ID
     */
    suspend fun blockFriend(friendId: Long): Result<Unit>

    /**
     * 取消拉黑。
     *
     * @param friendId 好友 ID
     */
    suspend fun unblockFriend(friendId: Long): Result<Unit>

    /**
     * 删除好友。
     *
     * @param friendId 好友 ID
     */
    suspend fun deleteFriend(friendId: Long): Result<Unit>

    /**
     * 获取好友详情。
     *
     * @param friendId 好友 ID
     * @return 好友详情；失败返回错误详情
     */
    suspend fun getFriend(friendId: Long): Result<Friend?>

    /**
     * 修改好友备注。
     *
     * @param friendId 好友 ID
     * @param remark 新备注
     */
    suspend fun updateRemark(friendId: Long, remark: String): Result<Unit>

    /**
     * 检查某用户是否被拉黑。
     *
     * @param userId 当前用户 ID
     * @param friendId 目标用户 ID
     * @return 是否被拉黑；失败返回错误详情
     */
    suspend fun isBlocked(userId: Long, friendId: Long): Result<Boolean>

    /**
     * 获取黑名单列表。
     *
     * @return 黑名单列表；失败返回错误详情
     */
    suspend fun getBlockedUsers(): Result<List<User>>

    /**
     * 检查某用户是否为好友。
     *
     * @param userId 当前用户 ID
     * @param friendId 目标用户 ID
     * @return 是否为好友；失败返回错误详情
     */
    suspend fun isFriend(userId: Long, friendId: Long): Result<Boolean>

    /**
     * 观察单个用户的在线状态。
     *
     * @param userId 用户 ID
     */
    fun observeOnlineStatus(userId: Long): Flow<Boolean>

    /**
     * 观察所有在线好友的 ID。
     */
    fun observeOnlineFriendIds(): Flow<Set<Long>>
}
