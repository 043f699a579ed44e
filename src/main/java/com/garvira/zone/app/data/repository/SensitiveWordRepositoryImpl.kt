/*
 * Keeps per-tenant sensitive words in an in-memory map, backed by a Room table and a DataStore key
 * that records which tenant the Room rows belong to. Text checks read only from memory.
 * ensureCacheLoaded fills memory from Room when that stored owner matches TokenManager.tenantId;
 * otherwise it wipes local data and fetches from the API. applySyncData applies full or
 * incremental server updates. Every mutation runs under loadMutex, and memory counts as usable
 * only while cacheReady is set and loadedTenantId equals the current tenant. cacheGeneration lets
 * a fetch that started before a clear discard its own result.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.local.entities.SensitiveWordEntity
import com.garvira.zone.app.data.remote.dto.response.SensitiveWordDto
import com.garvira.zone.app.domain.model.SensitiveWord
import com.garvira.zone.app.domain.model.SensitiveWordLevel
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import com.garvira.zone.app.data.local.dao.SensitiveWordDao
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.remote.api.SensitiveWordApi
import com.garvira.zone.app.data.remote.dto.response.SensitiveWordSyncData
import com.garvira.zone.app.domain.model.SensitiveWordMatch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.AppLogger
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 敏感词仓库实现
 *
 * 维护内存缓存（ConcurrentHashMap）。
 * Room 作为持久化层，缓存未就绪时从 Room 加载；
 * 缓存是否可用由显式的 tenantId + cacheReady 约束控制。
 */
@Singleton
class SensitiveWordRepositoryImpl @Inject constructor(
    private val sensitiveWordApi: SensitiveWordApi,
    private val sensitiveWordDao: SensitiveWordDao,
    private val dataStore: DataStore<Preferences>
) {

    /**
     * Keyed by word id, so sync updates overwrite entries and deletions remove them using the ids
     * the server sends.
     */
    private val cache = ConcurrentHashMap<Long, SensitiveWord>()

    /**
     * Serialises loading, fetching, syncing and clearing. The readers outside it are checkText,
     * cacheSize and the first isCacheUsable check in ensureCacheLoaded, and the network request in
     * fetchAllForTenant also runs outside it.
     */
    private val loadMutex = Mutex()

    /**
     * Volatile so that readers outside the lock see flags written under loadMutex.
     */
    @Volatile
    private var cacheReady: Boolean = false

    /**
     * Tenant whose words are currently in memory; NO_TENANT_ID means that none are loaded.
     */
    @Volatile
    private var loadedTenantId: Long = NO_TENANT_ID

    // 每次内存缓存失效时递增，用于识别过期的拉取结果
    @Volatile
    private var cacheGeneration: Long = 0L

    /**
     * Checks usability twice: first without the lock for the common early return, then again under
     * the lock in case a concurrent loader or a tenant switch got there first. The fetch after an
     * owner mismatch runs only once the lock is released, because fetchAllForTenant and
     * applyFetchResult take loadMutex themselves and a kotlinx Mutex is not reentrant.
     */
    suspend fun ensureCacheLoaded() {
        val currentTenantId = TokenManager.tenantId
        // A tenant id of zero or less empties memory, so checkText stops matching the previous
        // tenant's words.
        if (currentTenantId <= NO_TENANT_ID) {
            loadMutex.withLock {
                invalidateMemoryLocked()
            }
            return
        }
        if (isCacheUsable(currentTenantId)) return

        var shouldFetchAfterMismatch: Long? = null
        loadMutex.withLock {
            val lockedTenantId = TokenManager.tenantId
            if (lockedTenantId <= NO_TENANT_ID) {
                invalidateMemoryLocked()
                // withLock is inline, so this return and the one below leave ensureCacheLoaded
                // entirely and skip the fetch step, unlike the return@withLock in the mismatch
                // branch.
                return
            }
            if (isCacheUsable(lockedTenantId)) return

            // A null owner (no key, or a stored value of zero or less) also counts as a mismatch.
            // For example, owner=null with tenant 7 clears Room and then fetches for tenant 7.
            val ownerTenantId = getOwnerTenantId()
            if (ownerTenantId != lockedTenantId) {
                AppLogger.i("[SensitiveWord] Cache owner changed: owner=$ownerTenantId current=$lockedTenantId, refetching")
                clearLocalCacheLocked()
                shouldFetchAfterMismatch = lockedTenantId
                return@withLock
            }

            // The owner matches, so the Room rows are taken as this tenant's and become the cache
            // without a network call.
            val entities = sensitiveWordDao.getAll()
            cache.clear()
            entities.forEach { cache[it.id] = it.toDomainModel() }
            loadedTenantId = lockedTenantId
            cacheReady = true
            AppLogger.d("[SensitiveWord] Loaded ${cache.size} words from Room for tenant=$lockedTenantId")
        }

        shouldFetchAfterMismatch?.let { tenantId ->
            fetchAllForTenant(tenantId).onFailure {
                AppLogger.e("[SensitiveWord] API fetch failed after owner mismatch, cache remains empty")
            }
        }
    }

    /**
     * Reads the tenant at call time, and a tenant id of zero or less fails straight away after
     * clearing memory.
     */
    suspend fun fetchAll(): Result<Unit> = fetchAllForTenant(TokenManager.tenantId)

    private suspend fun fetchAllForTenant(requestTenantId: Long): Result<Unit> {
        if (requestTenantId <= NO_TENANT_ID) {
            loadMutex.withLock {
                invalidateMemoryLocked()
            }
            return Result.failure(IllegalStateException("Tenant is not ready"))
        }

        // The generation is captured before the network call, and every invalidateMemoryLocked
        // during the request bumps it. For example, with a snapshot of 3, a clear() mid-request
        // makes it 4 and applyFetchResult drops the result.
        val requestGeneration = loadMutex.withLock { cacheGeneration }
        try {
            val response = sensitiveWordApi.list()
            val data = response.data
            // Success means code 0 with non-null data; anything else fails with the server
            // message.
            if (response.code != 0 || data == null) {
                AppLogger.w("[SensitiveWord] Fetch failed: code=${response.code} msg=${response.message}")
                return Result.failure(Exception(response.message))
            }

            val entities = data.items.map { it.toEntity() }
            // getOrThrow turns a stale-result failure into an exception, so the catch block below
            // logs it and returns it.
            applyFetchResult(requestTenantId, requestGeneration, entities).getOrThrow()
            AppLogger.i("[SensitiveWord] Fetched ${entities.size} words for tenant=$requestTenantId, cache ready")
            return Result.success(Unit)
        } catch (e: Exception) {
            AppLogger.e(e, "[SensitiveWord] Fetch exception: ${e.message}")
            return Result.failure(e)
        }
    }

    /**
     * Case-insensitive substring search over every cached word. It keeps the match with the
     * highest level ordinal, and the first one seen wins a tie, although ConcurrentHashMap gives
     * no fixed order. A new best match whose level is HIGH is returned at once. Returns null when
     * the cache is unusable for the current tenant, the text is blank, the cache is empty, or
     * nothing matches.
     */
    fun checkText(text: String): SensitiveWordMatch? {
        if (!isCacheUsable(TokenManager.tenantId)) return null
        if (text.isBlank() || cache.isEmpty()) return null
        val lowerText = text.lowercase()
        var firstLowMatch: SensitiveWordMatch? = null
        cache.values.forEach { word ->
            val lowerWord = word.word.lowercase()
            if (lowerText.contains(lowerWord)) {
                val match = SensitiveWordMatch(word = word, level = word.level)
                if (firstLowMatch == null || (match.level.ordinal > firstLowMatch!!.level.ordinal)) {
                    if (match.level == SensitiveWordLevel.HIGH) return match
                    firstLowMatch = match
                }
            }
        }
        return firstLowMatch
    }

    /**
     * Read without the lock, so the value may reflect a load that is still in progress.
     */
    val cacheSize: Int get() = cache.size

    /**
     * A full sync replaces Room and memory with data.updated and ignores deletedIds. An
     * incremental sync requires the stored owner to equal syncTenantId; otherwise local data is
     * wiped instead of patched. The default syncTenantId is read at call time, and the data is
     * dropped if the tenant has changed by the time the lock is held.
     */
    suspend fun applySyncData(
        data: SensitiveWordSyncData,
        syncTenantId: Long = TokenManager.tenantId,
        isFullSync: Boolean = false,
    ) {
        // A non-positive tenant is ignored without any invalidation.
        if (syncTenantId <= NO_TENANT_ID) return
        loadMutex.withLock {
            if (TokenManager.tenantId != syncTenantId) {
                AppLogger.w("[SensitiveWord] Drop sync data because tenant changed: sync=$syncTenantId current=${TokenManager.tenantId}")
                return
            }
            if (isFullSync) {
                replaceLocalCacheLocked(syncTenantId, data.updated.map { it.toEntity() })
                AppLogger.d("[SensitiveWord] Full sync initialized ${data.updated.size} words for tenant=$syncTenantId")
                return
            }

            val ownerTenantId = getOwnerTenantId()
            if (ownerTenantId != syncTenantId) {
                clearLocalCacheLocked()
                AppLogger.w("[SensitiveWord] Skip sync data because cache owner=$ownerTenantId current=$syncTenantId")
                return
            }

            if (data.deletedIds.isNotEmpty()) {
                sensitiveWordDao.deleteByIds(data.deletedIds)
                // Room is patched even when memory holds no words for this tenant. Memory is
                // patched only if it already holds this tenant, so a later ensureCacheLoaded reads
                // the patched rows from Room.
                if (loadedTenantId == syncTenantId) {
                    data.deletedIds.forEach { cache.remove(it) }
                }
                AppLogger.d("[SensitiveWord] Sync deleted ${data.deletedIds.size} words for tenant=$syncTenantId")
            }

            if (data.updated.isNotEmpty()) {
                val entities = data.updated.map { it.toEntity() }
                sensitiveWordDao.insertAll(entities)
                if (loadedTenantId == syncTenantId) {
                    entities.forEach { cache[it.id] = it.toDomainModel() }
                }
                AppLogger.d("[SensitiveWord] Sync updated ${data.updated.size} words for tenant=$syncTenantId")
            }
        }
    }

    /**
     * Wipes memory, the owner key and Room together and bumps cacheGeneration, so any fetch still
     * in flight drops its result.
     */
    suspend fun clear() {
        loadMutex.withLock {
            clearLocalCacheLocked()
        }
    }

    /**
     * All three conditions must hold. For example, cacheReady true with loadedTenantId 5 while the
     * current tenant is 6 is not usable.
     */
    private fun isCacheUsable(tenantId: Long): Boolean =
        tenantId > NO_TENANT_ID && cacheReady && loadedTenantId == tenantId

    /**
     * Reads one snapshot of the preferences, and stored values of zero or less are reported as
     * null.
     */
    private suspend fun getOwnerTenantId(): Long? =
        dataStore.data.first()[KEY_OWNER_TENANT_ID]?.takeIf { it > NO_TENANT_ID }

    private suspend fun setOwnerTenantId(tenantId: Long) {
        dataStore.edit { it[KEY_OWNER_TENANT_ID] = tenantId }
    }

    private suspend fun clearOwnerTenantId() {
        dataStore.edit { it.remove(KEY_OWNER_TENANT_ID) }
    }

    /**
     * Callers hold loadMutex. Only memory is reset; Room and the owner key are left as they are,
     * so a later ensureCacheLoaded can reload from Room when the owner still matches.
     */
    private fun invalidateMemoryLocked() {
        cache.clear()
        cacheReady = false
        loadedTenantId = NO_TENANT_ID
        cacheGeneration += 1L
    }

    /**
     * The owner key is removed before the rows are deleted. If the delete fails, no owner remains,
     * and the next ensureCacheLoaded treats Room as a mismatch and refetches.
     */
    private suspend fun clearLocalCacheLocked() {
        invalidateMemoryLocked()
        clearOwnerTenantId()
        sensitiveWordDao.deleteAll()
    }

    /**
     * The generation cannot change while this lock is held, but TokenManager.tenantId can change
     * during the suspending Room writes. The check is therefore repeated after the writes, and a
     * tenant change at that point wipes what was just written.
     */
    private suspend fun applyFetchResult(
        requestTenantId: Long,
        requestGeneration: Long,
        entities: List<SensitiveWordEntity>,
    ): Result<Unit> = loadMutex.withLock {
        if (TokenManager.tenantId != requestTenantId || cacheGeneration != requestGeneration) {
            AppLogger.w(
                "[SensitiveWord] Drop fetch result: requestTenant=$requestTenantId " +
                    "currentTenant=${TokenManager.tenantId} requestGeneration=$requestGeneration " +
                    "currentGeneration=$cacheGeneration"
            )
            return@withLock Result.failure(IllegalStateException("Sensitive word fetch result is stale"))
        }

        // The owner key is removed before the rows are replaced and set again only afterwards. An
        // interrupted write thus leaves Room without an owner, and the next load refetches instead
        // of using partial rows.
        clearOwnerTenantId()
        sensitiveWordDao.deleteAll()
        if (entities.isNotEmpty()) {
            sensitiveWordDao.insertAll(entities)
        }

        if (TokenManager.tenantId != requestTenantId || cacheGeneration != requestGeneration) {
            clearLocalCacheLocked()
            AppLogger.w("[SensitiveWord] Cleared stale fetch result after local write")
            return@withLock Result.failure(IllegalStateException("Sensitive word fetch result is stale"))
        }

        setOwnerTenantId(requestTenantId)
        cache.clear()
        entities.forEach { entity ->
            cache[entity.id] = entity.toDomainModel()
        }
        loadedTenantId = requestTenantId
        cacheReady = true
        Result.success(Unit)
    }

    /**
     * Same write order as applyFetchResult, without a generation check. Only the tenant is
     * compared again after the Room writes.
     */
    private suspend fun replaceLocalCacheLocked(
        tenantId: Long,
        entities: List<SensitiveWordEntity>,
    ) {
        clearOwnerTenantId()
        sensitiveWordDao.deleteAll()
        if (entities.isNotEmpty()) {
            sensitiveWordDao.insertAll(entities)
        }
        if (TokenManager.tenantId != tenantId) {
            clearLocalCacheLocked()
            AppLogger.w("[SensitiveWord] Cleared full sync result because tenant changed: sync=$tenantId current=${TokenManager.tenantId}")
            return
        }
        setOwnerTenantId(tenantId)
        cache.clear()
        entities.forEach { cache[it.id] = it.toDomainModel() }
        loadedTenantId = tenantId
        cacheReady = true
    }

    private companion object {
        /**
         * DataStore key holding the tenant that owns the Room rows.
         */
        val KEY_OWNER_TENANT_ID = longPreferencesKey("sensitive_words_owner_tenant_id")
        /**
         * Tenant ids at or below this value are treated as no tenant everywhere in the class.
         */
        const val NO_TENANT_ID = 0L
    }
}

/**
 * 本地缓存实体 → 领域模型
 */
internal fun SensitiveWordEntity.toDomainModel() = SensitiveWord(
    id = id,
    word = word,
    level = SensitiveWordLevel.fromString(level),
    replacement = replacement
)

/**
 * 服务器 DTO → 本地缓存实体（其余字段取默认值）
 */
internal fun SensitiveWordDto.toEntity() = SensitiveWordEntity(
    id = id,
    word = word,
    level = level,
    replacement = replacement
)
