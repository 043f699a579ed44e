/*
 * Keeps the local database in step with the server by asking a sync endpoint for changes since a
 * stored per-account timestamp and applying them. performSync takes a mutex and calls
 * doPerformSync. doPerformSync checks the network and login, turns the stored time into a since
 * parameter and calls the API. It then applies groups, group members, friends, conversations and
 * sensitive words in that order, rechecking before each section that the logged-in tenant and user
 * have not changed. The server time is stored in DataStore under a key built from the tenant and
 * user ids, and only after every present section has been applied. observeNetworkAndSync maps the
 * network-state flow and starts a sync on each Connected emission.
 */
package com.garvira.zone.app.data.repository

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import logging.AppLogger
import com.garvira.zone.app.data.local.dao.ConversationDao
import com.garvira.zone.app.data.local.dao.FriendDao
import com.garvira.zone.app.data.local.dao.GroupDao
import com.garvira.zone.app.data.local.dao.GroupMemberDao
import com.garvira.zone.app.data.local.dao.GroupMemberStatusDao
import com.garvira.zone.app.data.network.NetworkMonitor
import com.garvira.zone.app.data.network.NetworkState
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.remote.api.SyncApi
import com.garvira.zone.app.data.remote.dto.response.ConversationSyncItem
import com.garvira.zone.app.data.remote.dto.response.FriendDto
import com.garvira.zone.app.data.remote.dto.response.GroupDto
import com.garvira.zone.app.data.remote.dto.response.GroupMemberDto
import com.garvira.zone.app.domain.repository.IConversationRepository
import com.garvira.zone.app.domain.repository.ISyncRepository
import dagger.Lazy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 数据同步仓库实现
 *
 * 功能:
 * - 管理同步时间戳存储
 * - 执行增量同步
 * - 监听网络状态变化自动触发同步
 */
@Singleton
class SyncRepositoryImpl @Inject constructor(
    private val syncApi: SyncApi,
    private val groupDao: GroupDao,
    private val groupMemberDao: GroupMemberDao,
    private val groupMemberStatusDao: GroupMemberStatusDao,
    private val friendDao: FriendDao,
    private val conversationDao: ConversationDao,
    private val conversationRepository: Lazy<IConversationRepository>,
    private val sensitiveWordRepository: SensitiveWordRepositoryImpl,
    private val dataStore: DataStore<Preferences>,
    private val networkMonitor: NetworkMonitor
) : ISyncRepository {

    companion object {
        /**
         * The prefix is joined with the tenant and user ids, so tenant 3 and user 42 give the key
         * "last_sync_time_account_3_42", and each account keeps its own watermark.
         */
        private const val KEY_LAST_SYNC_TIME_PREFIX = "last_sync_time_account_"
        /**
         * The pattern has second precision and a literal Z, so the milliseconds of the stored
         * timestamp are dropped when the since parameter is formatted.
         */
        private const val ISO_8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    }

    /**
     * UTC is set so that the literal Z in the pattern is true; SimpleDateFormat holds mutable
     * state, and the format call in doPerformSync runs while syncMutex is held.
     */
    private val dateFormat = SimpleDateFormat(ISO_8601_FORMAT, Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    // Mutex to prevent concurrent sync operations
    private val syncMutex = Mutex()

    /**
     * Resolves the account from TokenManager and returns null when either id is zero or negative,
     * the same result as when no time has been stored yet.
     */
    override suspend fun getLastSyncTime(): Long? {
        val tenantId = TokenManager.tenantId
        val userId = TokenManager.userId
        return if (tenantId > 0L && userId > 0L) {
            getLastSyncTime(
                tenantId = tenantId,
                userId = userId
            )
        } else {
            null
        }
    }

    /**
     * Does nothing, with no log line, when no account is logged in.
     */
    override suspend fun saveLastSyncTime(timestamp: Long) {
        val tenantId = TokenManager.tenantId
        val userId = TokenManager.userId
        if (tenantId > 0L && userId > 0L) {
            saveLastSyncTime(
                timestamp = timestamp,
                tenantId = tenantId,
                userId = userId
            )
        }
    }

    /**
     * Takes one snapshot of DataStore with first() rather than observing it, and yields null when
     * the key is absent.
     */
    private suspend fun getLastSyncTime(tenantId: Long, userId: Long): Long? {
        return dataStore.data.map { preferences ->
            preferences[lastSyncTimeKey(tenantId, userId)]
        }.first()
    }

    private suspend fun saveLastSyncTime(timestamp: Long, tenantId: Long, userId: Long) {
        dataStore.edit { preferences ->
            preferences[lastSyncTimeKey(tenantId, userId)] = timestamp
        }
        AppLogger.d("[SyncRepo] Saved last sync time: $timestamp tenant=$tenantId user=$userId")
    }

    /**
     * Compares the current TokenManager ids with the ids captured when the sync started, which
     * catches a logout or account switch during the network call or between sections.
     */
    private fun isSameAccount(tenantId: Long, userId: Long): Boolean {
        return TokenManager.tenantId == tenantId && TokenManager.userId == userId
    }

    private fun lastSyncTimeKey(tenantId: Long, userId: Long) =
        longPreferencesKey("$KEY_LAST_SYNC_TIME_PREFIX${tenantId}_$userId")

    /**
     * Grouping by groupId makes one clearForMembers call per group; members (g1,u1), (g1,u2) and
     * (g2,u3) give clearForMembers(g1,[u1,u2]) and clearForMembers(g2,[u3]).
     */
    private suspend fun clearKickedStatusForUpdatedMembers(updated: List<GroupMemberDto>) {
        updated.groupBy { it.groupId }.forEach { (groupId, members) ->
            val userIds = members.map { it.userId }
            if (userIds.isNotEmpty()) {
                groupMemberStatusDao.clearForMembers(groupId, userIds)
            }
        }
    }

    private suspend fun doPerformSync(forceFullSync: Boolean): Result<Unit> {
        try {
            // Fails fast without calling the API; the stored timestamp is left untouched.
            if (!networkMonitor.isConnected()) {
                AppLogger.w("[SyncRepo] Network not available, skipping sync")
                return Result.failure(Exception("网络不可用"))
            }

            // The ids are captured once, so every later step writes under the account that started
            // the sync, even if TokenManager changes meanwhile.
            val tenantId = TokenManager.tenantId
            val userId = TokenManager.userId
            if (tenantId <= 0L || userId <= 0L) {
                AppLogger.w("[SyncRepo] Account not available, skipping sync")
                return Result.failure(Exception("未登录"))
            }

            // With forceFullSync, or with no stored time, sinceParam is null and the request
            // carries no since value; a stored 0 would be sent as "1970-01-01T00:00:00Z".
            val lastSyncTime = if (forceFullSync) null else getLastSyncTime(tenantId, userId)
            val sinceParam = lastSyncTime?.let { dateFormat.format(Date(it)) }

            AppLogger.i("[SyncRepo] Starting sync: since=$sinceParam forceFullSync=$forceFullSync")

            val response = syncApi.sync(since = sinceParam)

            val data = response.data
            // Success needs both code 0 and a non-null payload; anything else becomes a failure
            // carrying the server message, and no timestamp is saved.
            if (response.code == 0 && data != null) {
                // Checked again after the suspending API call, because the user may have switched
                // accounts while the request was in flight.
                if (!isSameAccount(tenantId, userId)) {
                    return dropChangedAccountResult(tenantId, userId, "api response")
                }

                // Update all entities (generalized pattern for each type)
                data.groups?.let { groups ->
                    if (!isSameAccount(tenantId, userId)) {
                        return dropChangedAccountResult(tenantId, userId, "groups")
                    }
                    updateGroups(groups.updated, groups.deletedIds, userId)
                }
                data.groupMembers?.let { wrapper ->
                    if (!isSameAccount(tenantId, userId)) {
                        return dropChangedAccountResult(tenantId, userId, "group_members")
                    }
                    updateGroupMembers(
                        wrapper.updated,
                        wrapper.deleted.map { it.groupId to it.userId }
                    )
                }
                data.friends?.let { friends ->
                    if (!isSameAccount(tenantId, userId)) {
                        return dropChangedAccountResult(tenantId, userId, "friends")
                    }
                    updateFriends(
                        friends.updated,
                        friends.deletedIds,
                        userId
                    )
                }
                data.conversations?.let{ conv ->
                    if (!isSameAccount(tenantId, userId)) {
                        return dropChangedAccountResult(tenantId, userId, "conversations")
                    }
                    updateConversations(conv.updated, conv.deletedIds, userId)
                }

                data.sensitiveWords?.let { syncData ->
                    if (!isSameAccount(tenantId, userId)) {
                        return dropChangedAccountResult(tenantId, userId, "sensitive_words")
                    }
                    // The server's fullSync flag and the tenant captured at the start are passed
                    // through, so the sensitive-word store can decide whether to replace or merge.
                    sensitiveWordRepository.applySyncData(
                        data = syncData,
                        syncTenantId = tenantId,
                        isFullSync = data.fullSync
                    )
                }

                // The watermark is written only after all sections have succeeded, so an exception
                // in any section leaves the old time and the next sync asks for the same window
                // again.
                if (!isSameAccount(tenantId, userId)) {
                    return dropChangedAccountResult(tenantId, userId, "save last sync time")
                }
                // Update last sync time
                val serverTime = parseIsoTimestamp(data.serverTime)
                // The server's clock, not the device's, becomes the next since value, so device
                // clock skew cannot skip changes.
                saveLastSyncTime(serverTime, tenantId, userId)

                AppLogger.i("[SyncRepo] Sync completed: fullSync=${data.fullSync} serverTime=${data.serverTime}")
                return Result.success(Unit)
            } else {
                AppLogger.w("[SyncRepo] Sync API failed: code=${response.code} msg=${response.message}")
                return Result.failure(Exception(response.message))
            }
        } catch (error: Exception) {
            // Exceptions from the API, the DAOs or DataStore all end here as a failed Result
            // instead of propagating.
            AppLogger.e(error, "[SyncRepo] Sync failed")
            return Result.failure(error)
        }
    }

    // The account switched while syncing: log it and drop the remaining results
    private fun dropChangedAccountResult(tenantId: Long, userId: Long, stage: String): Result<Unit> {
        // Returns success rather than failure, so callers see no error. Sections already applied
        // stay written, and the watermark is not saved for the old account.
        val currentTenantId = TokenManager.tenantId
        val currentUserId = TokenManager.userId
        AppLogger.w("[SyncRepo] Account changed during sync, dropping result at $stage: startTenant=$tenantId currentTenant=$currentTenantId startUser=$userId currentUser=$currentUserId")
        return Result.success(Unit)
    }

    /**
     * 同步后覆盖写入群组会话的 name / avatarUrl / updatedAt
     * 仅在 groups 表同步后调用
     */
    private suspend fun syncGroupConversationInfo(groups: List<GroupDto>, accountId: Long) {
        // Fallback used when a group's updatedAt parses to zero or less.
        val now = System.currentTimeMillis()
        groups.forEach { g ->
            val updatedAtMs = parseIsoTimestamp(g.updatedAt).takeIf { it > 0L } ?: now
            conversationDao.updateGroupConversationInfoIfChangedForAccount(
                groupId = g.id,
                accountId = accountId,
                title = g.name,
                avatar = g.avatarUrl,
                updatedAt = updatedAtMs
            )
        }
    }

    /**
     * 更新本地会话同步元数据（本地不存在的会话触发全量拉取）
     */
    private suspend fun updateConversations(
        updated: List<ConversationSyncItem>,
        deletedIds: List<Long>,
        accountId: Long
    ) {
        // Collects ids whose metadata update touched zero rows, meaning no local conversation
        // exists for this account.
        val missingLocalIds = mutableSetOf<Long>()
        if (updated.isNotEmpty()) {
            updated.forEach { item ->
                val rows = conversationDao.updateSyncMetadataForAccount(
                    conversationId = item.id,
                    accountId = accountId,
                    lastSeq = item.lastSeq,
                    unreadCount = item.unreadCount,
                    lastReadSeq = item.lastReadSeq,
                    pinned = item.pinned,
                    muted = item.muted,
                    archived = item.archived,
                    draft = item.draft,
                    clearedSeq = item.clearedSeq,
                    lastMessageAt = null,
                    updatedAt = parseIsoTimestamp(item.updatedAt)
                )
                if (rows == 0) {
                    missingLocalIds += item.id
                }
            }
            AppLogger.d("[SyncRepo] Updated ${updated.size} conversations metadata")
        }
        if (deletedIds.isNotEmpty()) {
            // Deletion is soft and scoped to the account; ids with no local row are passed to the
            // DAO the same way.
            deletedIds.forEach { conversationDao.softDeleteForAccount(it, accountId) }
            AppLogger.d("[SyncRepo] Soft-deleted ${deletedIds.size} conversations")
        }
        // One full fetch covers all missing ids. Its failure is only logged, so the sync still
        // counts as a success and the watermark still advances.
        if (missingLocalIds.isNotEmpty()) {
            AppLogger.w("[SyncRepo] Missing local conversations: $missingLocalIds, fetching full conversations")
            // The Lazy repository is resolved only here, when a conversation is actually missing.
            conversationRepository.get().fetchConversations().onFailure {
                AppLogger.e(it, "[SyncRepo] Failed to fetch conversations after missing local rows")
            }
        }
    }

    private suspend fun updateFriends(updated: List<FriendDto>, deletedIds: List<Long>, accountId: Long) {
        if (updated.isNotEmpty()) {
            // Friend entities are stamped with the syncing account's id, so rows from different
            // accounts stay separate.
            val entities = updated.map { it.toEntity(accountId) }
            friendDao.insertAll(entities)
            AppLogger.d("[SyncRepo] Updated ${updated.size} friends")
        }
        if (deletedIds.isNotEmpty()) {
            deletedIds.forEach { userId ->
                friendDao.deleteByUserId(userId, accountId)
            }
            AppLogger.d("[SyncRepo] Deleted ${deletedIds.size} friends")
        }
    }

    private suspend fun updateGroupMembers(
        updated: List<GroupMemberDto>,
        deleted: List<Pair<Long, Long>>
    ) {
        if (updated.isNotEmpty()) {
            val entities = updated.map { it.toEntity() }
            groupMemberDao.insertAll(entities)
            // Runs after the insert, so members the server lists as updated lose any locally
            // recorded kicked status.
            clearKickedStatusForUpdatedMembers(updated)
            AppLogger.d("[SyncRepo] Updated ${updated.size} group members")
        }
        if (deleted.isNotEmpty()) {
            deleted.forEach { (groupId, userId) ->
                groupMemberDao.deleteMember(groupId, userId)
            }
            AppLogger.d("[SyncRepo] Deleted ${deleted.size} group members")
        }
    }

    private suspend fun updateGroups(
        updated: List<GroupDto>,
        deletedIds: List<Long>,
        accountId: Long
    ) {
        if (updated.isNotEmpty()) {
            // Reads each existing group one by one and reuses it only if it belongs to the same
            // account. privateChatEnabled is taken from the DTO, then the existing row, then
            // false; a null DTO value with an existing true keeps true, and with no existing row
            // it gives false.
            val entities = updated.map { dto ->
                val existing = groupDao.getById(dto.id)
                    ?.takeIf { it.accountId == accountId }
                val privateChatEnabled = dto.privateChatEnabled
                    ?: existing?.privateChatEnabled
                    ?: false
                dto.toEntity(
                    accountId = accountId,
                    privateChatEnabled = privateChatEnabled
                )
            }
            // Groups are written before their conversations' title, avatar and time are
            // overwritten from the same DTOs.
            groupDao.insertAll(entities)
            // 同步后覆盖群组会话的群名/头像/更新时间
            syncGroupConversationInfo(updated, accountId)
            AppLogger.d("[SyncRepo] Updated ${updated.size} groups")
        }
        if (deletedIds.isNotEmpty()) {
            deletedIds.forEach { groupId ->
                groupDao.deleteByIdForAccount(groupId, accountId)
            }
            AppLogger.d("[SyncRepo] Deleted ${deletedIds.size} groups")
        }
    }

    /**
     * Removes only the current account's watermark, so that account's next performSync sends no
     * since value; other accounts' keys stay.
     */
    override suspend fun clearLastSyncTime() {
        val tenantId = TokenManager.tenantId
        val userId = TokenManager.userId
        if (tenantId <= 0L || userId <= 0L) return
        dataStore.edit { preferences ->
            preferences.remove(lastSyncTimeKey(tenantId, userId))
        }
        AppLogger.d("[SyncRepo] Cleared last sync time for tenant=$tenantId user=$userId")
    }

    /**
     * The flow is cold: nothing runs until it is collected. Each Connected emission waits for
     * performSync before it is passed on, and the sync result is discarded.
     */
    override fun observeNetworkAndSync(): Flow<NetworkState> {
        return networkMonitor.networkState.map { state ->
            if (state is NetworkState.Connected) {
                AppLogger.i("[SyncRepo] Network connected (${state.type}), triggering sync")
                performSync(forceFullSync = false)
            }
            state
        }
    }

    override suspend fun performSync(forceFullSync: Boolean): Result<Unit> {
        // Prevent concurrent sync operations using Mutex
        if (!syncMutex.tryLock()) {
            AppLogger.d("[SyncRepo] Sync already in progress, skipping")
            return Result.success(Unit)
        }
        try {
            return doPerformSync(forceFullSync)
        } finally {
            // Unlocking in finally releases the mutex after early returns and exceptions too, so
            // later syncs are not blocked.
            syncMutex.unlock()
        }
    }
}
