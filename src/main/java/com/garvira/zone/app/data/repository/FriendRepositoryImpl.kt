/*
 * Keeps the signed-in account's friend list in a local database and an in-memory map, and sends
 * friend requests, remarks, blocking and deletion to the remote API. observeFriends streams the
 * list from the DAO, starts a background syncFriends on each collection, and updates the map on
 * every emission. syncFriends replaces the account's rows and the map with the server's full list.
 * isFriend, isBlocked and searchFriends read only the map, so they find nothing until a list has
 * been observed or synced. Each mutation calls the API first and changes local state only when the
 * response code is 0.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.local.dao.ConversationDao
import com.garvira.zone.app.data.local.dao.FriendDao
import com.garvira.zone.app.data.local.dao.MessageDao
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.remote.api.FriendApi
import com.garvira.zone.app.data.remote.dto.request.FriendRequestDto
import com.garvira.zone.app.data.remote.dto.request.FriendRequestIdRequest
import com.garvira.zone.app.data.remote.dto.request.UpdateRemarkRequest
import com.garvira.zone.app.data.remote.dto.request.UserIdRequest
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.FriendRequest
import com.garvira.zone.app.domain.model.FriendRequestStatus
import com.garvira.zone.app.domain.model.FriendStatus
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.domain.repository.IFriendRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import logging.AppLogger
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 好友仓库实现
 */
@Singleton
class FriendRepositoryImpl @Inject constructor(
    private val friendApi: FriendApi,
    private val friendDao: FriendDao,
    private val conversationDao: ConversationDao,
    private val messageDao: MessageDao
) : IFriendRepository {

    /**
     * Keyed by friendId. It is written from the flow collector on Dispatchers.Default and from
     * sync code on Dispatchers.IO, so it is a concurrent map.
     */
    private val friendsCache = ConcurrentHashMap<Long, Friend>()
    /**
     * The SupervisorJob keeps one failed launch from cancelling the scope, so later syncs started
     * by observeFriends can still run.
     */
    private val backgroundScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO
    )

    /**
     * Looks up the single conversation between the signed-in account and friendId. If there is
     * none, the function returns early without logging. Because of runCatching, a failure here is
     * logged and not rethrown, so deleteFriend still reports success.
     */
    private suspend fun clearDeletedFriendConversation(friendId: Long) {
        runCatching {
            val ownerId = TokenManager.userId
            val conv = conversationDao.getSingleByPeerUserId(
                ownerId,
                friendId
            ) ?: return
            // The messages are deleted outright, but the conversation row is only soft-deleted.
            messageDao.deleteByConversation(conv.id)
            conversationDao.softDelete(conv.id)
            AppLogger.i("[FriendRepo] Cleared deleted friend conversation: friendId=$friendId conversationId=${conv.id}")
        }.onFailure {
            AppLogger.e(it, "[FriendRepo] Clear deleted friend conversation failed: friendId=$friendId")
        }
    }

    // ==================== 好友列表 ====================

    override fun observeFriends(tenantId: Long, userId: Long): Flow<List<Friend>> {
        // Rows are selected by the signed-in account's id from TokenManager.userId.
        return friendDao.observeFriends(TokenManager.userId)
            .onStart {
                // Runs on every collection. The sync is launched in backgroundScope, not in the
                // collector's scope, so the first emission does not wait for the network. The sync
                // also keeps running if the collector is cancelled.
                backgroundScope.launch { syncFriends() }
            }
            .map { entities -> entities.map { it.toDomainModel() } }
            .onEach { friends ->
                // Entries are replaced first and then friends no longer in the database drop out of
                // the cache on each emission.
                friends.forEach { friend ->
                    friendsCache[friend.friendId] = friend
                }
                // For example, if the cache holds ids {1, 2, 3} and the emission is [1, 3], id 2
                // is removed from the cache.
                friendsCache.keys.retainAll(friends.map { it.friendId }.toSet())
                AppLogger.d("[FriendRepo] Observing ${friends.size} friends")
            }
            .flowOn(Dispatchers.Default)
    }

    // ==================== 好友请求 ====================

    override fun observeFriendRequests(tenantId: Long, userId: Long, page: Int, pageSize: Int): Flow<List<FriendRequest>> =
        flow {
            // Each collection makes one network fetch and emits exactly once, and nothing from the
            // database is used. A nonzero code and an exception both emit an empty list, the same
            // as having no requests. The list is only refreshed by collecting again.
            try {
                val response = friendApi.getFriendRequests(page, pageSize)
                if (response.code == 0 && response.data != null) {
                    val requests = response.data.list.map { dto ->
                        dto.toDomainModel()
                    }
                    emit(requests)
                } else {
                    emit(emptyList())
                }
            } catch (error: Exception) {
                AppLogger.e(error, "[FriendRepo] Observe friend requests failed")
                emit(emptyList())
            }
        }

    /**
     * The returned request is built here, not read from the response. Its first three Long fields
     * are 0, toUserId and message come from the call, and its status is PENDING.
     */
    override suspend fun sendFriendRequest(toUserId: Long, message: String?): Result<FriendRequest> {
        return try {
            val response = friendApi.sendFriendRequest(FriendRequestDto(toUserId, message))
            // A nonzero code becomes a failure carrying the server's message. This path is not
            // logged, because only exceptions are.
            if (response.code != 0) {
                return Result.failure(Exception(response.message))
            }

            AppLogger.i("[FriendRepo] Friend request sent: toUserId=$toUserId")

            Result.success(
                FriendRequest(
                    0L,
                    0L,
                    0L,
                    toUserId,
                    message,
                    FriendRequestStatus.PENDING,
                    createdAt = System.currentTimeMillis(),
                    updatedAt = System.currentTimeMillis()
                )
            )
        } catch (error: Exception) {
            AppLogger.e(error, "[FriendRepo] Send friend request failed")
            Result.failure(error)
        }
    }

    /**
     * On success, this waits for syncFriends so the database and cache include the new friend when
     * the caller resumes. syncFriends logs its own errors instead of throwing, so a failed refresh
     * still returns success. The returned Friend has its four Long fields set to 0 and status
     * ACCEPTED.
     */
    override suspend fun acceptFriendRequest(requestId: Long): Result<Friend> {
        return try {
            // 接受好友请求
            val response = friendApi.acceptFriendRequest(FriendRequestIdRequest(requestId))
            if (response.code != 0) {
                return Result.failure(Exception(response.message))
            }
            // 刷新好友列表
            syncFriends()
            AppLogger.i("[FriendRepo] Friend request accepted: id=$requestId")
            Result.success(
                Friend(
                    0L,
                    0L,
                    0L,
                    0L,
                    FriendStatus.ACCEPTED,
                    createdAt = System.currentTimeMillis(),
                    updatedAt = System.currentTimeMillis()
                )
            )
        } catch (error: Exception) {
            AppLogger.e(error, "[FriendRepo] Accept friend request failed")
            Result.failure(error)
        }
    }

    /**
     * Only the API is called. No cache or database state is changed.
     */
    override suspend fun rejectFriendRequest(requestId: Long): Result<Unit> {
        return try {
            // 拒绝好友请求
            val response = friendApi.rejectFriendRequest(FriendRequestIdRequest(requestId))
            if (response.code == 0) {
                AppLogger.i("[FriendRepo] Friend request rejected: id=$requestId")
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (error: Exception) {
            AppLogger.e(error, "[FriendRepo] Reject friend request failed")
            Result.failure(error)
        }
    }

    // ==================== 好友查询 ====================

    override suspend fun getFriend(friendId: Long): Result<Friend?> {
        // Checks the cache first, then the DAO row for the signed-in account. If neither has the
        // friend, the result is success(null), not a failure.
        return try {
            val cached = friendsCache[friendId]
            if (cached != null) {
                return Result.success(cached)
            }
            val entity = friendDao.getByUserId(friendId, TokenManager.userId)
            Result.success(entity?.toDomainModel())
        } catch (error: Exception) {
            AppLogger.e(error, "[FriendRepo] Get friend failed: id=$friendId")
            Result.failure(error)
        }
    }

    override suspend fun isFriend(
        userId: Long,
        friendId: Long
    ): Result<Boolean> {
        // Reads only the cache, matching friendId with status ACCEPTED. Before the first emission
        // or sync the cache is empty, so the answer is false.
        return try {
            Result.success(
                friendsCache.values.any {
                    it.friendId == friendId && it.status == FriendStatus.ACCEPTED
                }
            )
        } catch (error: Exception) {
            AppLogger.e(error, "[FriendRepo] Check isFriend failed")
            Result.failure(error)
        }
    }

    override suspend fun isBlocked(
        userId: Long,
        friendId: Long
    ): Result<Boolean> {
        // blockFriend and unblockFriend write only the database. This result therefore reflects
        // the cache as last filled by observeFriends or syncFriends.
        return try {
            Result.success(
                friendsCache.values.any {
                    it.friendId == friendId && it.status == FriendStatus.BLOCKED
                }
            )
        } catch (error: Exception) {
            AppLogger.e(error, "[FriendRepo] Check isBlocked failed")
            Result.failure(error)
        }
    }

    override suspend fun searchFriends(
        keyword: String,
        tenantId: Long,
        userId: Long
    ): Result<List<Friend>> {
        // Matches a case-insensitive substring against nickname, username, remark and signature,
        // and null fields never match. For example, "an" matches the nickname "Anna". An empty
        // keyword matches every friend that has at least one of these fields set.
        return try {
            Result.success(
                friendsCache.values.filter { friend ->
                    friend.friendInfo?.nickname?.contains(keyword, ignoreCase = true) == true ||
                            friend.friendInfo?.username?.contains(keyword, ignoreCase = true) == true ||
                            friend.remark?.contains(keyword, ignoreCase = true) == true ||
                            friend.friendInfo?.signature?.contains(keyword, ignoreCase = true) == true
                }
            )
        } catch (error: Exception) {
            AppLogger.e(error, "[FriendRepo] Search friends failed")
            Result.failure(error)
        }
    }

    /**
     * Converting to a set drops duplicate ids.
     */
    override fun observeOnlineFriendIds(): Flow<Set<Long>> =
        friendDao.observeOnlineFriendIds(TokenManager.userId)
            .map { it.toSet() }
            .flowOn(Dispatchers.Default)

    /**
     * The check it == true gives false for both false and null.
     */
    override fun observeOnlineStatus(userId: Long): Flow<Boolean> =
        friendDao.observeOnlineStatus(userId)
            .map { it == true }

    // ==================== 好友同步 ====================

    override suspend fun syncFriends() {
        // Exceptions are logged and not rethrown. A nonzero code or null data leaves the database
        // and cache unchanged, so callers cannot tell whether the sync happened.
        try {
            // 同步好友列表
            val response = friendApi.getFriends()
            if (response.code == 0 && response.data != null) {
                val friends = response.data.list

                // 同步缓存
                val entities = friends.map { it.toEntity() }
                // The response is the full list, so this account's rows and the cache are replaced
                // by it: a friend missing from the response leaves both. The database is written
                // before the cache.
                friendDao.deleteByAccount(TokenManager.userId)
                friendDao.insertAll(entities)
                val friendModels = friends.map { it.toDomainModel() }
                friendModels.forEach { friendsCache[it.friendId] = it }
                friendsCache.keys.retainAll(friendModels.map { it.friendId }.toSet())
                AppLogger.i("[FriendRepo] Synced ${friends.size} friends")
            }
        } catch (error: Exception) {
            AppLogger.e(error, "[FriendRepo] Sync friends failed")
        }
    }

    // ==================== 好友操作 ====================

    override suspend fun updateRemark(friendId: Long, remark: String): Result<Unit> {
        // The database row is updated for the signed-in account. The cache entry is replaced by a
        // copy only if one already exists; a missing entry is not created here.
        return try {
            val response = friendApi.updateRemark(UpdateRemarkRequest(friendId, remark))
            if (response.code != 0) {
                return Result.failure(Exception(response.message))
            }

            // 更新缓存
            friendDao.updateRemark(friendId, remark, TokenManager.userId)
            friendsCache[friendId]?.let { friend ->
                friendsCache[friendId] = friend.copy(remark = remark)
            }

            AppLogger.i("[FriendRepo] Friend remark updated: id=$friendId")
            Result.success(Unit)
        } catch (error: Exception) {
            AppLogger.e(error, "[FriendRepo] Update remark failed")
            Result.failure(error)
        }
    }

    /**
     * Only the database row changes. friendsCache keeps its old entry until the next
     * observeFriends emission or syncFriends.
     */
    override suspend fun blockFriend(friendId: Long): Result<Unit> {
        return try {
            val response = friendApi.blockUser(UserIdRequest(friendId))
            if (response.code != 0) {
                return Result.failure(Exception(response.message))
            }

            friendDao.updateBlocked(friendId, true, TokenManager.userId)
            AppLogger.i("[FriendRepo] Friend blocked: id=$friendId")
            Result.success(Unit)
        } catch (error: Exception) {
            AppLogger.e(error, "[FriendRepo] Block friend failed")
            Result.failure(error)
        }
    }

    /**
     * Same steps as blockFriend, with the blocked flag set back to false.
     */
    override suspend fun unblockFriend(friendId: Long): Result<Unit> {
        return try {
            val response = friendApi.unblockUser(UserIdRequest(friendId))
            if (response.code != 0) {
                return Result.failure(Exception(response.message))
            }

            friendDao.updateBlocked(friendId, false, TokenManager.userId)
            AppLogger.i("[FriendRepo] Friend unblocked: id=$friendId")
            Result.success(Unit)
        } catch (error: Exception) {
            AppLogger.e(error, "[FriendRepo] Unblock friend failed")
            Result.failure(error)
        }
    }

    /**
     * The steps run in this order: API call, database row, cache entry, then conversation cleanup.
     * Removing the cache entry directly means getFriend and isFriend stop seeing the friend at
     * once, without waiting for an emission. Cleanup errors are absorbed inside
     * clearDeletedFriendConversation.
     */
    override suspend fun deleteFriend(friendId: Long): Result<Unit> {
        return try {
            val response = friendApi.deleteFriend(UserIdRequest(friendId))
            if (response.code != 0) {
                return Result.failure(Exception(response.message))
            }

            friendDao.deleteByUserId(friendId, TokenManager.userId)
            friendsCache.remove(friendId)
            clearDeletedFriendConversation(friendId)

            AppLogger.i("[FriendRepo] Friend deleted: id=$friendId")
            Result.success(Unit)
        } catch (error: Exception) {
            AppLogger.e(error, "[FriendRepo] Delete friend failed")
            Result.failure(error)
        }
    }

    /**
     * Results come straight from the API and are not stored in the cache or database. A code of 0
     * with null data is also treated as a failure, carrying the response message.
     */
    override suspend fun getBlockedUsers(): Result<List<User>> {
        return try {
            val response = friendApi.getBlockedUsers()
            if (response.code != 0 || response.data == null) {
                return Result.failure(Exception(response.message))
            }

            // Only id, username, nickname and avatarUrl come from the DTO. The other constructor
            // fields are filled with 0 or an empty string.
            val users = response.data.list.map { dto ->
                val user = User(
                    dto.id,
                    0L,
                    dto.username,
                    "",
                    nickname = dto.nickname,
                    avatar = dto.avatarUrl,
                    createdAt = 0L,
                    updatedAt = 0L
                )
                user
            }
            AppLogger.d("[FriendRepo] Got ${users.size} blocked users from API")
            Result.success(users)
        } catch (e: Exception) {
            AppLogger.e(e, "[FriendRepo] Get blocked users failed")
            Result.failure(e)
        }
    }
}
