/*
 * Declares the queries over the messages table. Reads meant for display drop rows whose status is
 * PENDING, SENDING or FAILED and take a lower seq bound, so only rows above that bound and past
 * those local-only states appear. Paging queries take the newest rows first with LIMIT and then
 * re-sort them ascending. Writes are single statements, except replaceMessage, which runs its
 * read, delete and insert as one transaction.
 */
package com.garvira.zone.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.garvira.zone.app.data.local.entities.MessageEntity
import com.garvira.zone.app.domain.model.MessageStatus
import kotlinx.coroutines.flow.Flow

@Dao
interface MessageDao {
    /**
     * REPLACE deletes any row clashing on the primary key or a unique index and inserts the new
     * one, so inserting a known id again overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(message: MessageEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(messages: List<MessageEntity>)

    @Query("SELECT * FROM messages WHERE id = :id LIMIT 1")
    suspend fun getById(id: Long): MessageEntity?

    @Query(
        """
        SELECT * FROM (
            SELECT * FROM messages
            WHERE conversationId = :conversationId
              AND seq > :afterSeq
              AND status NOT IN ('PENDING','SENDING','FAILED')
            ORDER BY seq DESC
            LIMIT :limit
        ) AS recent
        ORDER BY seq ASC
        """
    )
    /**
     * Returns the newest limit rows above afterSeq, oldest first. For example, seqs 1..100 with
     * afterSeq 40 and limit 20 emit 81..100. The Flow emits again when the messages table changes.
     */
    fun observeMessages(conversationId: Long, afterSeq: Long, limit: Int): Flow<List<MessageEntity>>

    // Load messages before a given seq for pagination (ascending, for UI)
    @Query(
        """
        SELECT * FROM (
            SELECT * FROM messages
            WHERE conversationId = :conversationId
              AND seq < :beforeSeq
              AND seq > :afterSeq
              AND status NOT IN ('PENDING','SENDING','FAILED')
            ORDER BY seq DESC
            LIMIT :limit
        ) AS page
        ORDER BY seq ASC
        """
    )
    /**
     * afterSeq also bounds the page from below. With beforeSeq 81, afterSeq 40 and limit 20 the
     * page is 61..80, and with afterSeq 70 it shrinks to 71..80.
     */
    suspend fun loadHistory(conversationId: Long, beforeSeq: Long, afterSeq: Long, limit: Int): List<MessageEntity>

    /**
     * 拉取目标消息附近的消息，按 seq 升序返回。
     * 最多 limit 条用于 target 以前（含 target），最多 limit 条用于 target 以后。
     */
    @Query(
        """
        SELECT * FROM (
            SELECT * FROM (
                SELECT * FROM messages
                WHERE conversationId = :conversationId
                  AND seq <= :anchorSeq
                  AND seq > :lowerSeq
                  AND status NOT IN ('PENDING','SENDING','FAILED')
                ORDER BY seq DESC
                LIMIT :limit
            )
            UNION ALL
            SELECT * FROM (
                SELECT * FROM messages
                WHERE conversationId = :conversationId
                  AND seq > :anchorSeq
                  AND seq > :lowerSeq
                  AND status NOT IN ('PENDING','SENDING','FAILED')
                ORDER BY seq ASC
                LIMIT :limit
            )
        ) AS around
        ORDER BY seq ASC
        """
    )
    /**
     * Each half is capped separately, so too few newer rows does not enlarge the older half. With
     * anchorSeq 100 and the default 25, the result is at most 76..125.
     */
    suspend fun loadAroundMessage(
        conversationId: Long,
        anchorSeq: Long,
        lowerSeq: Long,
        limit: Int = 25
    ): List<MessageEntity>

    @Query(
        """
        SELECT * FROM messages
        WHERE conversationId = :conversationId
          AND seq > :afterSeq
        ORDER BY seq DESC
        LIMIT 1
        """
    )
    /**
     * Unlike the reads above, this query has no status filter, so a PENDING or FAILED row with the
     * highest seq above afterSeq is the one returned. It returns null when no row is above
     * afterSeq.
     */
    suspend fun getLatestVisibleMessage(conversationId: Long, afterSeq: Long): MessageEntity?

    @Query("UPDATE messages SET status = :status WHERE id = :messageId")
    suspend fun updateStatus(messageId: Long, status: MessageStatus)

    /**
     * Passing null clears the reactions column.
     */
    @Query("UPDATE messages SET reactions = :reactions WHERE id = :messageId")
    suspend fun updateReactions(messageId: Long, reactions: String?)

    /**
     * Counts every status and ignores clearedSeq. Returns 0 when the conversation has no rows.
     */
    @Query("SELECT MAX(seq) FROM messages WHERE conversationId = :conversationId")
    suspend fun getLastSeq(conversationId: Long): Long

    /**
     * Removes rows of every status, local-only ones included.
     */
    @Query("DELETE FROM messages WHERE conversationId = :conversationId")
    suspend fun deleteByConversation(conversationId: Long)

    /**
     * Deletes only local-only rows created at or before the cutoff. A FAILED row with createdAt
     * equal to the cutoff is deleted, while one created later stays.
     */
    @Query("DELETE FROM messages WHERE conversationId = :conversationId AND createdAt <= :createdAtCutoff AND status IN ('PENDING','SENDING','FAILED')")
    suspend fun deleteLocalOnlyByConversation(conversationId: Long, createdAtCutoff: Long)

    @Query("DELETE FROM messages WHERE account_id = :accountId")
    suspend fun deleteByAccount(accountId: Long)

    /**
     * A one-shot read. The Flow form below emits again whenever the messages table changes.
     */
    @Query("SELECT * FROM messages WHERE status = :status")
    suspend fun getMessagesByStatus(status: MessageStatus): List<MessageEntity>

    @Query("SELECT * FROM messages WHERE status = :status")
    fun observeMessagesByStatus(status: MessageStatus): Flow<List<MessageEntity>>

    /**
     * Setting text to NULL also drops the row from both LIKE searches below, because NULL never
     * matches a LIKE pattern.
     */
    @Query("UPDATE messages SET status = 'REVOKED', revokedAt = :revokedAt, text = NULL WHERE id = :messageId")
    suspend fun markAsRevoked(messageId: Long, revokedAt: Long)

    @Query("DELETE FROM messages WHERE id = :messageId")
    suspend fun deleteById(messageId: Long)

    /**
     * 用新消息替换 id 为 oldId 的旧消息。
     * 在事务中：移除旧记录 → 插入新记录，并保留旧消息的 displayAt 时间（旧消息不存在时沿用新消息的 displayAt）。
     */
    @Transaction
    suspend fun replaceMessage(oldId: Long, newMessage: MessageEntity) {
        // The old row is read before the delete; otherwise its displayAt is gone by the time the
        // new row is built.
        val old = getById(oldId)
        deleteById(oldId)
        insert(newMessage.copy(displayAt = old?.displayAt ?: newMessage.displayAt))
    }

    // Message search: search by content, limit results
    @Query("SELECT * FROM messages WHERE text LIKE :keyword ORDER BY seq DESC LIMIT :limit")
    suspend fun searchMessagesByContent(keyword: String, limit: Int = 200): List<MessageEntity>

    /**
     * keyword is used as the whole LIKE pattern, so the caller adds any % wildcards. Unlike the
     * search above, this one has no limit.
     */
    @Query("SELECT DISTINCT conversationId FROM messages WHERE text LIKE :keyword")
    suspend fun searchConversationIdsByContent(keyword: String): List<Long>

    /**
     * Each id gets its own placeholder, and ids with no row are skipped without error.
     */
    @Query("DELETE FROM messages WHERE id IN (:ids)")
    suspend fun deleteByIds(ids: List<Long>)

    /**
     * There is no ORDER BY, so the result order need not match ids, and ids with no row are simply
     * absent.
     */
    @Query("SELECT * FROM messages WHERE id IN (:ids)")
    suspend fun getByIds(ids: List<Long>): List<MessageEntity>

    @Query("DELETE FROM messages")
    suspend fun deleteAll()
}
