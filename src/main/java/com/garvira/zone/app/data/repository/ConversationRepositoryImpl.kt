/*
 * Keeps conversations in three places: the remote ConversationApi, the local
 * ConversationDao/MessageDao, and an in-memory map keyed by conversation id. Reads are DAO flows
 * mapped to domain models, and the main list flow also rebuilds the memory cache on every
 * emission. Most writes call the API first and, only on success, update the DAO and then patch the
 * cached copy if one exists; a few write locally only. fetchConversations merges the server list
 * with stored rows so local previews and local deletions are not lost. Top-level mappers turn
 * server DTOs into domain models, domain models into entities, and messages into preview text.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.local.dao.ConversationDao
import com.garvira.zone.app.data.local.dao.MessageDao
import com.garvira.zone.app.data.local.entities.ConversationEntity
import com.garvira.zone.app.data.push.NotificationHelper
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.remote.api.ConversationApi
import com.garvira.zone.app.data.remote.dto.request.ArchiveConversationRequest
import com.garvira.zone.app.data.remote.dto.request.ConversationIdRequest
import com.garvira.zone.app.data.remote.dto.request.CreateConversationRequest
import com.garvira.zone.app.data.remote.dto.request.MarkAsReadRequest
import com.garvira.zone.app.data.remote.dto.request.MuteConversationRequest
import com.garvira.zone.app.data.remote.dto.request.PinConversationRequest
import com.garvira.zone.app.data.remote.dto.request.SaveDraftRequest
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.repository.IConversationRepository
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.AppLogger
import com.google.gson.Gson
import com.garvira.zone.app.data.local.entities.MessageEntity
import com.garvira.zone.app.data.remote.dto.response.ConversationDto
import com.garvira.zone.app.data.remote.dto.response.ConversationLastMessageDto
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.MessageType
import com.garvira.zone.app.domain.model.SenderInfo
import java.time.OffsetDateTime
import kotlinx.coroutines.SupervisorJob

/**
 * Singleton repository; officialConversationTitle is passed to every DTO mapping and becomes the
 * title of any conversation the server flags as official.
 */
@Singleton
class ConversationRepositoryImpl @Inject constructor(
    private val conversationApi: ConversationApi,
    private val conversationDao: ConversationDao,
    private val messageDao: MessageDao,
    private val notificationHelper: NotificationHelper,
    private val officialConversationTitle: String
) : IConversationRepository {
    /**
     * Snapshot of conversations by id, filled by list emissions, fetches and create calls; update
     * methods patch an entry only if it is already present, so an uncached id stays absent after
     * pin, archive, mute or rename.
     */
    private val memoryCache = ConcurrentHashMap<Long, Conversation>()
    /**
     * SupervisorJob keeps one failed background job from cancelling the others launched here; work
     * runs on the IO dispatcher.
     */
    private val backgroundScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Combines a server copy of the self conversation with the stored row so that null or lower
     * server values do not erase local state; with no stored row the server copy is used
     * unchanged. Example: incoming lastSeq 5 and stored 8 gives 8, and createdAt keeps the earlier
     * of the two.
     */
    private suspend fun mergeSelfConversationEntity(conversation: Conversation): ConversationEntity {
        val incoming = conversation.toEntity()
        val existing = conversationDao.getById(conversation.id) ?: return incoming

        // lastMsgAtMe follows the same choice as lastMessage, so the mention flag always belongs
        // to the preview that is kept.
        return incoming.copy(
            lastMessage = incoming.lastMessage ?: existing.lastMessage,
            lastMessageType = incoming.lastMessageType ?: existing.lastMessageType,
            lastMessageAt = incoming.lastMessageAt ?: existing.lastMessageAt,
            lastMsgAtMe = if (incoming.lastMessage == null) existing.lastMsgAtMe else incoming.lastMsgAtMe,
            lastSeq = maxOf(incoming.lastSeq, existing.lastSeq),
            readSeq = maxOf(incoming.readSeq, existing.readSeq),
            draft = incoming.draft ?: existing.draft,
            clearedSeq = maxOf(incoming.clearedSeq, existing.clearedSeq),
            createdAt = minOf(incoming.createdAt, existing.createdAt),
            updatedAt = maxOf(incoming.updatedAt, existing.updatedAt)
        )
    }


    // ==================== 查询操作 ====================

    override fun observeConversations(
        tenantId: Long
    ): Flow<List<Conversation>> {
        // Rows are selected by TokenManager.userId read when this flow is built, and every DAO
        // emission is mapped to domain models off the main thread.
        return conversationDao.observeConversations(TokenManager.userId)
            .map { entities ->
                entities.map { it.toDomainModel() }
            }
            .onEach { conversations ->
                // 同步更新内存缓存
                conversations.forEach { conversation ->
                    memoryCache[conversation.id] = conversation
                }
                // Drops cache entries whose ids are missing from this emission, including entries
                // placed by other methods; e.g. cache {1,2,3} and emission {1,3} leaves {1,3}.
                memoryCache.keys.retainAll(conversations.map { it.id }.toSet())
                AppLogger.d("[ConversationRepo] Observing ${conversations.size} conversations")
            }
            .flowOn(Dispatchers.IO)
    }

    /**
     * Archived list is mapped but never written to the memory cache.
     */
    override fun observeArchivedConversations(): Flow<List<Conversation>> {
        return conversationDao.observeArchivedConversations(TokenManager.userId)
            .map { entities ->
                entities.map { it.toDomainModel() }
            }
            .flowOn(Dispatchers.IO)
    }

    override fun observeConversation(
        conversationId: Long
    ): Flow<Conversation?> {
        // No flowOn here, so the mapping runs in the collector's context; a deleted or missing row
        // emits null.
        return conversationDao.observeById(conversationId)
            .map { it?.toDomainModel() }
    }

    /**
     * Recomputes the total on every list emission by summing each row's unreadCount; an empty list
     * gives 0.
     */
    override fun observeUnreadCount(tenantId: Long): Flow<Int> {
        return conversationDao.observeConversations(TokenManager.userId)
            .map { entities ->
                entities.sumOf { it.unreadCount }
            }
    }

    /**
     * Emits whatever the DAO reports for the current user, moved onto the IO dispatcher.
     */
    override fun observeHasOfficialConversation(): Flow<Boolean> {
        return conversationDao.observeHasOfficialConversation(TokenManager.userId)
            .flowOn(Dispatchers.IO)
    }

    /**
     * The preview entry (fixed official id) only ever lives in memory; a stored copy is dropped.
     */
    override suspend fun cleanupStaleConversations() {
        // Removes the row from the database first, then the cache; any failure is logged and
        // swallowed, so callers never see an error.
        try {
            conversationDao.deleteById(OFFICIAL_PREVIEW_ID)
            memoryCache.remove(OFFICIAL_PREVIEW_ID)
        } catch (error: Exception) {
            AppLogger.e(error, "[ConversationRepo] Cleanup stale conversations failed")
        }
    }

    /**
     * Local only: no API call is made; the badge is refreshed after the DAO write so it reads the
     * zeroed count.
     */
    override suspend fun resetUnread(conversationId: Long) {
        conversationDao.updateUnreadCount(conversationId, 0)
        memoryCache[conversationId]?.let { current ->
            memoryCache[conversationId] = current.copy(unreadCount = 0)
        }
        notificationHelper.refreshBadge()
    }

    /**
     * Returns null for ids not yet seen by a list emission or removed by delete, hide, retainAll
     * or clearAll.
     */
    override fun getConversationFromCache(conversationId: Long): Conversation? {
        return memoryCache[conversationId]
    }

    override suspend fun searchConversations(
        keyword: String,
        tenantId: Long
    ): Result<List<Conversation>> {
        return try {
            // Title matching scans only the memory cache, case-insensitively, so uncached
            // conversations can match only by message content; an empty keyword matches every
            // cached title.
            val titleMatches = memoryCache.values.filter { conversation ->
                conversation.title.contains(keyword, ignoreCase = true)
            }
            val titleMatchIds = titleMatches.map { it.id }.toSet()
            val contentMatchIds = messageDao.searchConversationIdsByContent(keyword)
            // Avoids loading conversations already matched by title. Example: title ids {1,2} and
            // content ids {2,5} loads only 5.
            val missingContentIds = contentMatchIds.filterNot { it in titleMatchIds }
            // Skips the DAO round trip when every content hit is already a title hit.
            val contentMatches = if (missingContentIds.isEmpty()) {
                emptyList()
            } else {
                conversationDao.getByIds(missingContentIds).map { it.toDomainModel() }
            }

            // Merged results are ordered newest updatedAt first; any exception becomes a failed
            // Result.
            Result.success((titleMatches + contentMatches).sortedWith(compareByDescending { it.updatedAt }))
        } catch (error: Exception) {
            AppLogger.e(error, "[ConversationRepo] Search conversations failed")
            Result.failure(error)
        }
    }


    // ==================== 同步操作 ====================

    override suspend fun fetchConversations(): Result<Unit> {
        return try {
            val response = conversationApi.getConversations()
            // A missing data payload counts as failure even if isSuccess is true; the server
            // message becomes the exception text.
            if (!response.isSuccess || response.data == null) {
                return Result.failure(Exception(response.message))
            }

            val serverConversations = response.data.items.map {
                it.toDomainModel(officialConversationTitle)
            }
            val upsertEntities = serverConversations.map { it.toEntity() }
            // Raw DTOs are kept by id because the domain mapping drops revoked last messages, and
            // the revoked flag is needed below.
            val serverById = response.data.items.associateBy { it.id }
            val existingById = if (upsertEntities.isEmpty()) {
                emptyMap()
            } else {
                // Deleted rows are included so their deletedAt can be carried over; the DAO is
                // skipped for an empty server list.
                conversationDao.getByIdsIncludingDeleted(upsertEntities.map { it.id })
                    .associateBy { it.id }
            }
            val entities = upsertEntities.map { entity ->
                val existing = existingById[entity.id]
                val dto = serverById[entity.id]
                val lastMessage = dto?.lastMessage
                // When the server's last message is revoked, the preview is rebuilt from the
                // newest visible local message after the larger of the server and local
                // clearedSeq; if none is found, the preview fields are cleared.
                val normalizedEntity = if (
                    dto != null &&
                    lastMessage != null &&
                    lastMessage.isRevoked
                ) {
                    val latestVisible = messageDao.getLatestVisibleMessage(
                        entity.id,
                        maxOf(entity.clearedSeq, existing?.clearedSeq ?: entity.clearedSeq)
                    )
                    entity.copyFromVisibleMessage(latestVisible)
                } else if (entity.lastMessage.isNullOrBlank() && existing != null && !existing.lastMessage.isNullOrBlank()) {
                    entity.copy(
                        lastMessage = existing.lastMessage,
                        lastMessageType = existing.lastMessageType ?: entity.lastMessageType,
                        lastMessageAt = existing.lastMessageAt ?: entity.lastMessageAt,
                        lastMsgAtMe = existing.lastMsgAtMe
                    )
                } else {
                    entity
                }

                // 本地已删除且服务端没有更新的消息时，保留删除状态
                val locallyDeletedAt = existing?.deletedAt
                // Example: a row deleted locally at lastSeq 40 stays hidden when the server
                // reports 40, but comes back when it reports 41, because DTO mapping always sets
                // deletedAt to null.
                if (locallyDeletedAt != null && existing != null && existing.lastSeq >= entity.lastSeq) {
                    normalizedEntity.copy(deletedAt = locallyDeletedAt)
                } else {
                    normalizedEntity
                }
            }

            // All merged rows are written in one DAO call before the cache is touched.
            conversationDao.insertAll(entities)
            // Only rows that are not deleted are cached, and they are cached in their merged form
            // so the cache matches the database.
            val authoritativeConversations = entities.filter { it.deletedAt == null }.map { it.toDomainModel() }
            authoritativeConversations.forEach { conversation ->
                memoryCache[conversation.id] = conversation
            }

            // The background job only logs; the method's result does not wait for it.
            backgroundScope.launch {
                AppLogger.d("[ConversationRepo] Background processing ${serverConversations.size} conversations")
            }

            AppLogger.i("[ConversationRepo] Fetched ${serverConversations.size} conversations from server")
            Result.success(Unit)
        } catch (error: Exception) {
            AppLogger.e(error, "[ConversationRepo] Fetch conversations failed")
            Result.failure(error)
        }
    }

    // ==================== 会话管理 ====================

    override suspend fun getOrCreateSingleConversation(
        tenantId: Long,
        peerUserId: Long
    ): Result<Conversation> {
        return try {
            // The server returns the conversation for this peer, and the result is stored and
            // cached as received, without merging with any stored row.
            val response = conversationApi.createSingleConversation(
                CreateConversationRequest(
                    type = "SINGLE",
                    peerUserId = peerUserId
                )
            )

            if (!response.isSuccess || response.data == null) {
                return Result.failure(Exception(response.message))
            }

            val conversation = response.data.toDomainModel(officialConversationTitle)
            // 转为 Entity 并入库
            val entity = conversation.toEntity()
            conversationDao.insert(entity)
            memoryCache[conversation.id] = conversation

            AppLogger.i("[ConversationRepo] Single conversation: id=${conversation.id}")
            Result.success(conversation)
        } catch (error: Exception) {
            AppLogger.e(error, "[ConversationRepo] Get/create single conversation failed")
            Result.failure(error)
        }
    }

    override suspend fun getOrCreateGroupConversation(
        tenantId: Long,
        groupId: Long
    ): Result<Conversation> {
        return try {
            // Same flow as the single case, with type GROUP and the group id in the request.
            val response = conversationApi.createGroupConversation(
                CreateConversationRequest(
                    type = "GROUP",
                    groupId = groupId
                )
            )

            if (!response.isSuccess || response.data == null) {
                return Result.failure(Exception(response.message))
            }

            val conversation = response.data.toDomainModel(officialConversationTitle)
            // 转为 Entity 并入库
            val entity = conversation.toEntity()
            conversationDao.insert(entity)
            memoryCache[conversation.id] = conversation

            AppLogger.i("[ConversationRepo] Group conversation: id=${conversation.id}")
            Result.success(conversation)
        } catch (error: Exception) {
            AppLogger.e(error, "[ConversationRepo] Get/create group conversation failed")
            Result.failure(error)
        }
    }

    override suspend fun getOrCreateSelfConversation(): Result<Conversation> {
        return try {
            val response = conversationApi.createSelfConversation()

            if (!response.isSuccess || response.data == null) {
                return Result.failure(Exception(response.message))
            }

            val conversation = response.data.toDomainModel(officialConversationTitle)
            // Unlike the single and group paths, the server copy is merged with the stored row
            // before saving, so local preview, draft and sequence numbers survive.
            val entity = mergeSelfConversationEntity(conversation)
            // The merged model is cached and returned so callers, cache and database all hold the
            // same values.
            val mergedConversation = entity.toDomainModel()
            conversationDao.insert(entity)
            memoryCache[mergedConversation.id] = mergedConversation

            AppLogger.i(
                "[ConversationRepo] Self conversation: id=${mergedConversation.id} type=${mergedConversation.type}"
            )
            Result.success(mergedConversation)
        } catch (error: Exception) {
            AppLogger.e(error, "[ConversationRepo] Get/create self conversation failed")
            Result.failure(error)
        }
    }

    // ==================== 状态更新 ====================

    override suspend fun updateConversationTitle(
        conversationId: Long,
        title: String
    ): Result<Unit> {
        return try {
            // Local only; the same timestamp goes to the DAO and the cache so both report an
            // identical updatedAt.
            val now = System.currentTimeMillis()
            conversationDao.updateTitle(conversationId, title, now)
            memoryCache[conversationId]?.let { current ->
                memoryCache[conversationId] = current.copy(title = title, updatedAt = now)
            }
            AppLogger.i("[ConversationRepo] Conversation title updated locally: id=$conversationId")
            Result.success(Unit)
        } catch (error: Exception) {
            AppLogger.e(error, "[ConversationRepo] Update conversation title failed")
            Result.failure(error)
        }
    }

    override suspend fun markAsRead(
        conversationId: Long,
        readSeq: Long
    ): Result<Unit> {
        return try {
            // The server is told first; the local read sequence and unread count change only after
            // it succeeds.
            val response = conversationApi.markAsRead(
                MarkAsReadRequest(
                    conversationId = conversationId,
                    readSeq = readSeq
                )
            )

            if (!response.isSuccess) {
                return Result.failure(Exception(response.message))
            }

            // The DAO gets the read sequence, then a zero unread count, before the badge refresh
            // below.
            conversationDao.updateLastReadSeq(conversationId, readSeq)
            conversationDao.updateUnreadCount(conversationId, 0)
            notificationHelper.refreshBadge() // 红点已读，刷新角标
            AppLogger.i("[ConversationRepo] Marked read: id=$conversationId seq=$readSeq")
            Result.success(Unit)
        } catch (error: Exception) {
            AppLogger.e(error, "[ConversationRepo] Mark as read failed")
            Result.failure(error)
        }
    }

    override suspend fun deleteConversation(conversationId: Long): Result<Unit> {
        return try {
            // On success the row is soft-deleted rather than removed, and it leaves the cache at
            // once so the search and cache lookups stop returning it.
            val response = conversationApi.deleteConversation(
                ConversationIdRequest(conversationId = conversationId)
            )

            if (!response.isSuccess) {
                return Result.failure(Exception(response.message))
            }

            conversationDao.softDelete(conversationId)
            memoryCache.remove(conversationId)
            AppLogger.i("[ConversationRepo] Deleted: id=$conversationId")
            Result.success(Unit)
        } catch (error: Exception) {
            AppLogger.e(error, "[ConversationRepo] Delete conversation failed")
            Result.failure(error)
        }
    }

    /**
     * Same local steps as deleteConversation without contacting the server.
     */
    override suspend fun hideConversationLocally(conversationId: Long): Result<Unit> {
        return try {
            conversationDao.softDelete(conversationId)
            memoryCache.remove(conversationId)
            AppLogger.i("[ConversationRepo] Hidden locally: id=$conversationId")
            Result.success(Unit)
        } catch (error: Exception) {
            AppLogger.e(error, "[ConversationRepo] Hide conversation locally failed")
            Result.failure(error)
        }
    }

    /**
     * Fire-and-forget: it returns immediately, and exceptions from the remote call are only
     * logged, never passed to the caller.
     */
    override fun deleteConversationRemoteBestEffort(conversationId: Long) {
        backgroundScope.launch {
            try {
                conversationApi.deleteConversation(ConversationIdRequest(conversationId = conversationId))
                AppLogger.i("[ConversationRepo] Remote conversation delete succeeded: id=$conversationId")
            } catch (error: Exception) {
                AppLogger.e(error, "[ConversationRepo] Remote conversation delete failed: id=$conversationId")
            }
        }
    }

    override suspend fun clearConversation(conversationId: Long): Result<Unit> {
        return try {
            // Captured before the network call and later passed as the cutoff for removing
            // local-only messages.
            val clearedAt = System.currentTimeMillis()
            val response = conversationApi.clearConversation(
                ConversationIdRequest(conversationId = conversationId)
            )

            if (!response.isSuccess) {
                return Result.failure(Exception(response.message))
            }

            // The clear point is the highest locally stored seq, with null or negative values
            // clamped to 0. Example: getLastSeq returns null, so clearedSeq is 0.
            val clearedSeq = (messageDao.getLastSeq(conversationId) ?: 0L).coerceAtLeast(0L)
            // The cleared sequence is saved before local-only messages are removed.
            conversationDao.updateClearedSeq(conversationId, clearedSeq)
            messageDao.deleteLocalOnlyByConversation(conversationId, clearedAt)
            AppLogger.i("[ConversationRepo] Cleared: id=$conversationId clearedSeq=$clearedSeq")
            Result.success(Unit)
        } catch (error: Exception) {
            AppLogger.e(error, "[ConversationRepo] Clear conversation failed")
            Result.failure(error)
        }
    }

    override suspend fun clearAll(): Result<Long> {
        return try {
            val response = conversationApi.clearAll()
            // Requires a data payload because the cleared count is read from it.
            if (!response.isSuccess || response.data == null) {
                return Result.failure(Exception(response.message))
            }

            // Messages are removed for the current account, then the conversations' message fields
            // are cleared and the whole cache is emptied; the server's count is returned.
            messageDao.deleteByAccount(TokenManager.userId)
            conversationDao.clearAllMessages(TokenManager.userId)
            memoryCache.clear()

            val clearedCount = response.data.clearedCount
            AppLogger.i("[ConversationRepo] All chats cleared: count=$clearedCount")
            Result.success(clearedCount)
        } catch (error: Exception) {
            AppLogger.e(error, "[ConversationRepo] Clear all chats failed")
            Result.failure(error)
        }
    }

    /**
     * Server first; on success the archived flag is written to the DAO and to the cached copy if
     * one exists.
     */
    override suspend fun archiveConversation(
        conversationId: Long,
        archived: Boolean
    ): Result<Unit> {
        return try {
            val response = conversationApi.archiveConversation(
                ArchiveConversationRequest(
                    conversationId = conversationId,
                    archived = archived
                )
            )

            if (!response.isSuccess) {
                return Result.failure(Exception(response.message))
            }

            conversationDao.updateArchived(conversationId, archived)
            memoryCache[conversationId]?.let { current ->
                memoryCache[conversationId] = current.copy(isArchived = archived)
            }
            AppLogger.i("[ConversationRepo] Archived: id=$conversationId archived=$archived")
            Result.success(Unit)
        } catch (error: Exception) {
            AppLogger.e(error, "[ConversationRepo] Archive conversation failed")
            Result.failure(error)
        }
    }

    /**
     * Server first; on success the pinned flag is written to the DAO and to the cached copy if one
     * exists.
     */
    override suspend fun pinConversation(
        conversationId: Long,
        isPinned: Boolean
    ): Result<Unit> {
        return try {
            val response = conversationApi.pinConversation(
                PinConversationRequest(
                    conversationId = conversationId,
                    isPinned = isPinned
                )
            )

            if (!response.isSuccess) {
                return Result.failure(Exception(response.message))
            }

            conversationDao.updatePinned(conversationId, isPinned)
            memoryCache[conversationId]?.let { current ->
                memoryCache[conversationId] = current.copy(isPinned = isPinned)
            }
            AppLogger.i("[ConversationRepo] Pinned: id=$conversationId isPinned=$isPinned")
            Result.success(Unit)
        } catch (error: Exception) {
            AppLogger.e(error, "[ConversationRepo] Pin conversation failed")
            Result.failure(error)
        }
    }

    /**
     * Only isMuted goes to the request and the DAO; mutedUntil is stored only on the cached copy.
     */
    override suspend fun muteConversation(
        conversationId: Long,
        isMuted: Boolean,
        mutedUntil: Long?
    ): Result<Unit> {
        return try {
            val response = conversationApi.muteConversation(
                MuteConversationRequest(
                    conversationId = conversationId,
                    isMuted = isMuted
                )
            )

            if (!response.isSuccess) {
                return Result.failure(Exception(response.message))
            }

            // The DAO receives only the boolean, so a later list emission replaces the cached
            // mutedUntil with the stored value.
            conversationDao.updateMuted(conversationId, isMuted)
            memoryCache[conversationId]?.let { current ->
                memoryCache[conversationId] = current.copy(
                    isMuted = isMuted,
                    mutedUntil = mutedUntil
                )
            }
            AppLogger.i("[ConversationRepo] Muted: id=$conversationId isMuted=$isMuted")
            Result.success(Unit)
        } catch (error: Exception) {
            AppLogger.e(error, "[ConversationRepo] Mute conversation failed")
            Result.failure(error)
        }
    }

    /**
     * Server first, then the DAO; the cached copy is not patched, so getConversationFromCache
     * shows the old draft until the next list emission.
     */
    override suspend fun saveDraft(
        conversationId: Long,
        draft: String
    ): Result<Unit> {
        return try {
            val response = conversationApi.saveDraft(
                SaveDraftRequest(
                    conversationId = conversationId,
                    draft = draft
                )
            )

            if (!response.isSuccess) {
                return Result.failure(Exception(response.message))
            }

            conversationDao.updateDraft(conversationId, draft)
            AppLogger.d("[ConversationRepo] Draft saved: id=$conversationId")
            Result.success(Unit)
        } catch (error: Exception) {
            AppLogger.e(error, "[ConversationRepo] Save draft failed")
            Result.failure(error)
        }
    }
}

/**
 * Shared Gson instance used only to parse the sender info JSON on stored messages.
 */
private val conversationJsonParser = Gson()

/**
 * Fixed id of the preview entry that cleanupStaleConversations removes from both stores.
 */
private const val OFFICIAL_PREVIEW_ID = -9223372036854774807L

/**
 * Field-for-field copy; the entity's accountId has no counterpart in the domain model and is
 * dropped.
 */
internal fun ConversationEntity.toDomainModel(): Conversation = Conversation(
    id = id,
    tenantId = tenantId,
    type = type,
    peerUserId = peerUserId,
    groupId = groupId,
    title = title,
    avatar = avatar,
    lastMessage = lastMessage,
    lastMessageType = lastMessageType,
    lastMessageAt = lastMessageAt,
    lastMsgAtMe = lastMsgAtMe,
    lastSeq = lastSeq,
    readSeq = readSeq,
    unreadCount = unreadCount,
    isOfficial = isOfficial,
    isPinned = isPinned,
    isMuted = isMuted,
    mutedUntil = mutedUntil,
    isArchived = isArchived,
    draft = draft,
    clearedSeq = clearedSeq,
    peerLastReadSeq = peerLastReadSeq,
    peerLastReadAt = peerLastReadAt,
    deletedAt = deletedAt,
    createdAt = createdAt,
    updatedAt = updatedAt
)

/**
 * Builds a domain model from a server DTO: the tenant comes from TokenManager, mutedUntil and
 * deletedAt are always null, and createdAt and updatedAt use the last message time or the current
 * clock.
 */
internal fun ConversationDto.toDomainModel(officialConversationTitle: String?): Conversation {
    // A revoked last message yields no payload, so preview text, type and mention flag all become
    // empty.
    val lastMessagePayload = lastMessage?.takeUnless(ConversationLastMessageDto::isRevoked)
    // A revoked message also clears the timestamp, so createdAt and updatedAt fall back to now.
    val lastMessageAtMillis = if (lastMessage?.isRevoked == true) {
        null
    } else {
        lastMessageAt?.let(::parseIsoToMillis)
    }
    val peerLastReadAtMillis = peerLastReadAt?.let(::parseIsoToMillis)
    val now = System.currentTimeMillis()
    // Parsed type drives the SELF title fallback; the group prefix below checks the raw string
    // instead.
    val parsedType = parseConversationType(type)
    return Conversation(
        id = id,
        tenantId = TokenManager.tenantId,
        type = parsedType,
        peerUserId = peerUserId,
        groupId = groupId,
        title = when {
            // Official conversations take the injected title, and a null title becomes an empty
            // string.
            isOfficial -> officialConversationTitle.orEmpty()
            // For a peer, the first non-blank of remark and nickname is used, otherwise the
            // username.
            peerUser != null -> {
                peerUser.remark?.takeIf { it.isNotBlank() }
                    ?: peerUser.nickname?.takeIf { it.isNotBlank() }
                    ?: peerUser.username
            }
            group != null -> group.name
            // The fixed title applies only when the conversation is SELF and has no official flag,
            // peer or group.
            parsedType == ConversationType.SELF -> "文件助手"
            else -> ""
        },
        avatar = systemAvatar ?: peerUser?.avatar ?: group?.avatar,
        lastMessage = lastMessagePayload?.toPreviewText()?.let {
            // Group previews get a sender prefix, e.g. sender "Ann" and text "hi" gives "Ann: hi";
            // a blank sender leaves the text as is.
            if (type.equals("group", ignoreCase = true) && !lastMessagePayload.senderName.isNullOrBlank()) {
                "${lastMessagePayload.senderName}: $it"
            } else {
                it
            }
        },
        lastMessageType = lastMessagePayload?.type?.let {
            try {
                // Unknown type strings map to null instead of failing the whole conversation.
                MessageType.valueOf(it.uppercase())
            } catch (_: Exception) {
                null
            }
        },
        lastMessageAt = lastMessageAtMillis,
        lastMsgAtMe = lastMessagePayload?.atAll == true || (lastMessagePayload?.atUserIds?.contains(TokenManager.userId) == true),
        lastSeq = lastSeq,
        readSeq = readSeq,
        unreadCount = unreadCount,
        isOfficial = isOfficial,
        isPinned = isPinned,
        isMuted = isMuted,
        mutedUntil = null,
        isArchived = isArchived,
        draft = draft,
        clearedSeq = clearedSeq,
        peerLastReadSeq = peerLastReadSeq,
        peerLastReadAt = peerLastReadAtMillis,
        deletedAt = null,
        createdAt = lastMessageAtMillis ?: now,
        updatedAt = lastMessageAtMillis ?: now
    )
}

/**
 * The account id defaults to the current user, so rows are written under whoever is signed in when
 * this is called.
 */
internal fun Conversation.toEntity(
    accountId: Long = TokenManager.userId
): ConversationEntity = ConversationEntity(
    id = id,
    accountId = accountId,
    tenantId = tenantId,
    type = type,
    peerUserId = peerUserId,
    groupId = groupId,
    title = title,
    avatar = avatar,
    lastMessage = lastMessage,
    lastMessageType = lastMessageType,
    lastMessageAt = lastMessageAt,
    lastMsgAtMe = lastMsgAtMe,
    lastSeq = lastSeq,
    readSeq = readSeq,
    unreadCount = unreadCount,
    isOfficial = isOfficial,
    isPinned = isPinned,
    isMuted = isMuted,
    mutedUntil = mutedUntil,
    isArchived = isArchived,
    draft = draft,
    clearedSeq = clearedSeq,
    peerLastReadSeq = peerLastReadSeq,
    peerLastReadAt = peerLastReadAt,
    deletedAt = deletedAt,
    createdAt = createdAt,
    updatedAt = updatedAt
)

/**
 * 根据给定的可见消息更新会话列表上的「最后一条消息」相关字段。
 * 传入 null 时清空这些字段。
 */
internal fun ConversationEntity.copyFromVisibleMessage(message: MessageEntity?): ConversationEntity {
    // No visible message means the preview fields are cleared, and the mention flag is reset to
    // false.
    if (message == null) {
        return copy(
            lastMessage = null,
            lastMessageType = null,
            lastMessageAt = null,
            lastMsgAtMe = false
        )
    }
    // The sender prefix is added only for GROUP conversations; the mention flag is true only when
    // the current user id is in the message's mention list.
    return copy(
        lastMessage = message.toConversationPreview(isGroup = type == ConversationType.GROUP),
        lastMessageType = message.messageType,
        lastMessageAt = message.createdAt,
        lastMsgAtMe = message.mentionedUserIds?.contains(TokenManager.userId) == true
    )
}

/**
 * Example: "file-assistant" becomes FILE_ASSISTANT and maps to SELF, while an unknown value falls
 * back to SINGLE instead of throwing.
 */
private fun parseConversationType(type: String): ConversationType {
    val normalized = type
        .trim()
        .uppercase()
        .replace("-", "_")
    return when (normalized) {
        "SELF", "FILE_ASSISTANT" -> ConversationType.SELF
        else -> runCatching { ConversationType.valueOf(normalized) }
            .getOrDefault(ConversationType.SINGLE)
    }
}

/**
 * Picks the preview text from the message content, falling back to a label for the message type.
 */
private fun ConversationLastMessageDto.toPreviewText(): String? {
    // Revoked messages never produce preview text.
    if (isRevoked) return null
    // String content is used unless blank; map content prefers "text", then "system_msg", then the
    // type label; any other shape uses the label.
    return when (content) {
        is String -> content.ifBlank { typeToPreview(type) }
        is Map<*, *> -> {
            @Suppress("UNCHECKED_CAST")
            val map = content as Map<String, Any?>
            val textFromText = map["text"] as? String
            if (!textFromText.isNullOrBlank()) {
                textFromText
            } else {
                val textFromSystem = map["system_msg"] as? String
                textFromSystem?.takeIf { it.isNotBlank() } ?: typeToPreview(type)
            }
        }
        else -> typeToPreview(type)
    }
}

/**
 * Accepts ISO-8601 strings with an offset; anything unparsable becomes null instead of throwing.
 */
private fun parseIsoToMillis(value: String): Long? {
    return try {
        OffsetDateTime.parse(value).toInstant().toEpochMilli()
    } catch (_: Exception) {
        null
    }
}

/**
 * Returns null when the message has no sender info or the JSON does not parse.
 */
private fun MessageEntity.parseSenderInfo(): SenderInfo? {
    return senderInfo?.let {
        try {
            conversationJsonParser.fromJson(it, SenderInfo::class.java)
        } catch (_: Exception) {
            null
        }
    }
}

/**
 * Matching ignores case; "text" maps to an empty string, so blank text content yields an empty
 * preview, and unknown types get the generic label.
 */
private fun typeToPreview(type: String): String {
    return when (type.lowercase()) {
        "image" -> "[图片]"
        "video" -> "[视频]"
        "audio" -> "[语音]"
        "file" -> "[文件]"
        "contact_card" -> "[名片]"
        "favorite" -> "[收藏转发]"
        "rtc_call" -> "[通话]"
        "system" -> "[系统消息]"
        "text" -> ""
        else -> "[消息]"
    }
}

/**
 * Builds the list preview for a stored message, with the sender prefix added only for group
 * conversations.
 */
private fun MessageEntity.toConversationPreview(isGroup: Boolean): String {
    val base = when (messageType) {
        // Text is cut to its first 50 characters; media types use fixed labels.
        MessageType.TEXT -> content.take(50)
        MessageType.IMAGE -> "[图片]"
        MessageType.VIDEO -> "[视频]"
        MessageType.AUDIO -> "[语音]"
        MessageType.FILE -> "[文件]"
        MessageType.CONTACT_CARD -> "[名片]"
        MessageType.FAVORITE -> "[收藏转发]"
        MessageType.RTC_CALL -> "[通话]"
        // System messages show their own content and use the label only when it is blank.
        MessageType.SYSTEM -> content.ifBlank { "[系统消息]" }
    }
    val info = parseSenderInfo()
    // Nickname is preferred when non-blank, otherwise the username, which may itself be blank or
    // null and then adds no prefix.
    val sender = info?.nickname?.takeIf { it.isNotBlank() }
        ?: info?.username
    return if (isGroup && !sender.isNullOrBlank()) "$sender: $base" else base
}
