/*
 * Stores and reads per-account conversation rows through Room. A live row carries deleted_at = 0,
 * and most reads filter on that and on account_id; the by-id reads and the hard deletes do not.
 * Reads that return a Flow emit again when Room sees the conversations table change, so the writes
 * below feed the list and detail observers. Writes are whole-row replaces, single-field patches,
 * conditional updates whose WHERE clause decides whether the row changes at all, and soft or hard
 * deletes.
 */
package com.garvira.zone.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garvira.zone.app.data.local.entities.ConversationEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ConversationDao {
    /**
     * Pinned rows come first because is_pinned is stored as 1/0. Within each group, rows sort by
     * last activity, using created_at when last_message_at is NULL. Example: an unpinned chat
     * created at 500 with no messages sorts above one whose last message is at 400. A stored 0 is
     * not NULL, so COALESCE keeps it and that row sorts last.
     */
    @Query("SELECT * FROM conversations WHERE deleted_at = 0 AND account_id = :accountId ORDER BY is_pinned DESC, COALESCE(last_message_at, created_at) DESC")
    fun observeConversations(accountId: Long): Flow<List<ConversationEntity>>

    /**
     * EXISTS yields 1 or 0, read as a Boolean, and only live official rows of this account count.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM conversations WHERE deleted_at = 0 AND account_id = :accountId AND is_official = 1)")
    fun observeHasOfficialConversation(accountId: Long): Flow<Boolean>

    /**
     * Pinning is ignored here, and order is by last activity alone, falling back to created_at.
     */
    @Query("SELECT * FROM conversations WHERE deleted_at = 0 AND account_id = :accountId AND is_archived = 1 ORDER BY COALESCE(last_message_at, created_at) DESC")
    fun observeArchivedConversations(accountId: Long): Flow<List<ConversationEntity>>

    /**
     * There is no deleted_at or account filter, so a soft-deleted row is still emitted. Null is
     * emitted when no row has this id.
     */
    @Query("SELECT * FROM conversations WHERE id = :conversationId")
    fun observeById(conversationId: Long): Flow<ConversationEntity?>

    /**
     * This is the one-shot form of observeById and also returns soft-deleted rows.
     */
    @Query("SELECT * FROM conversations WHERE id = :conversationId")
    suspend fun getById(conversationId: Long): ConversationEntity?

    @Query("SELECT * FROM conversations WHERE deleted_at = 0 AND account_id = :accountId AND type = 'single' AND peer_user_id = :peerUserId LIMIT 1")
    suspend fun getSingleByPeerUserId(accountId: Long, peerUserId: Long): ConversationEntity?

    @Query("SELECT * FROM conversations WHERE deleted_at = 0 AND id IN (:ids)")
    suspend fun getByIds(ids: List<Long>): List<ConversationEntity>

    /**
     * Unlike getByIds, this also returns soft-deleted rows.
     */
    @Query("SELECT * FROM conversations WHERE id IN (:ids)")
    suspend fun getByIdsIncludingDeleted(ids: List<Long>): List<ConversationEntity>

    /**
     * This lookup is not scoped to an account. With no ORDER BY, the row returned is not fixed
     * when several live rows share the group id.
     */
    @Query("SELECT * FROM conversations WHERE deleted_at = 0 AND group_id = :groupId LIMIT 1")
    suspend fun getByGroupId(groupId: Long): ConversationEntity?

    @Query("SELECT * FROM conversations WHERE deleted_at = 0 AND account_id = :accountId ORDER BY COALESCE(last_message_at, created_at) DESC LIMIT :limit")
    suspend fun getRecentActiveConversations(accountId: Long, limit: Int = 30): List<ConversationEntity>

    /**
     * Same ordering as observeConversations, capped at limit rows; getRecentActiveConversations
     * uses the same cap but ignores pinning.
     */
    @Query("SELECT * FROM conversations WHERE deleted_at = 0 AND account_id = :accountId ORDER BY is_pinned DESC, COALESCE(last_message_at, created_at) DESC LIMIT :limit")
    suspend fun getConversationsByPriority(accountId: Long, limit: Int = 30): List<ConversationEntity>

    /**
     * With REPLACE, a row that conflicts on a unique key is deleted and the entity inserted in its
     * place. Local fields such as draft, is_pinned or cleared_seq then take the entity's values,
     * not the stored ones.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(conversation: ConversationEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(conversations: List<ConversationEntity>)

    @Query("""
        UPDATE conversations
        SET title = :title,
            avatar = :avatar,
            updated_at = :updatedAt
        WHERE group_id = :groupId AND deleted_at = 0
    """)
    /**
     * Touches every live row with this group id in any account, and writes updated_at even when
     * title and avatar are unchanged.
     */
    suspend fun updateGroupConversationInfo(groupId: Long, title: String?, avatar: String?, updatedAt: Long)

    // 变更检测包含 avatar：仅 avatar 变化时也会更新。
    @Query("""
        UPDATE conversations
        SET title = :title,
            avatar = :avatar,
            updated_at = :updatedAt
        WHERE group_id = :groupId AND deleted_at = 0 AND (title IS NOT :title OR avatar IS NOT :avatar)
    """)
    /**
     * IS NOT compares NULL-safely: NULL against 'a' counts as different, but NULL against NULL
     * does not. A call with identical values therefore updates no row and leaves updated_at as it
     * was.
     */
    suspend fun updateGroupConversationInfoIfChanged(groupId: Long, title: String?, avatar: String?, updatedAt: Long)

    // 带 accountId 守卫的版本。
    @Query("""
        UPDATE conversations
        SET title = :title,
            avatar = :avatar,
            updated_at = :updatedAt
        WHERE group_id = :groupId AND account_id = :accountId AND deleted_at = 0 AND (title IS NOT :title OR avatar IS NOT :avatar)
    """)
    /**
     * Same change check as above, limited to this account's row for the group.
     */
    suspend fun updateGroupConversationInfoIfChangedForAccount(groupId: Long, accountId: Long, title: String?, avatar: String?, updatedAt: Long)

    /**
     * The pinned, muted and archived setters leave updated_at untouched, unlike updateTitle.
     */
    @Query("UPDATE conversations SET is_pinned = :pinned WHERE id = :conversationId")
    suspend fun updatePinned(conversationId: Long, pinned: Boolean)

    @Query("UPDATE conversations SET is_muted = :muted WHERE id = :conversationId")
    suspend fun updateMuted(conversationId: Long, muted: Boolean)

    @Query("UPDATE conversations SET is_archived = :archived WHERE id = :conversationId")
    suspend fun updateArchived(conversationId: Long, archived: Boolean)

    @Query("""
        UPDATE conversations
        SET last_message = :lastMessage,
            last_message_type = :lastMessageType,
            last_message_at = :lastMessageAt,
            last_seq = :lastSeq,
            updated_at = :updatedAt
        WHERE id = :conversationId
    """)
    /**
     * Writes last_seq exactly as given, so it can move lower; advanceLastSeq is the variant that
     * only raises it.
     */
    suspend fun updateLastMessage(conversationId: Long, lastMessage: String?, lastMessageType: String?, lastMessageAt: Long, lastSeq: Long, updatedAt: Long)

    @Query("""
        UPDATE conversations
        SET last_message = :lastMessage,
            last_message_type = :lastMessageType,
            last_message_at = :lastMessageAt,
            last_msg_at_me = :lastMsgAtMe,
            last_seq = :lastSeq,
            updated_at = :updatedAt
        WHERE id = :conversationId
    """)
    /**
     * Same as updateLastMessage, plus the last_msg_at_me flag stored as 1/0.
     */
    suspend fun updateOnNewMessage(conversationId: Long, lastMessage: String?, lastMessageType: String?, lastMessageAt: Long, lastMsgAtMe: Boolean, lastSeq: Long, updatedAt: Long)

    // Preview-only 写入只更新预览字段 + last_msg_at_me + updated_at，不触碰 last_seq/read_seq。
    @Query("""
        UPDATE conversations
        SET last_message = :lastMessage,
            last_message_type = :lastMessageType,
            last_message_at = :lastMessageAt,
            last_msg_at_me = :lastMsgAtMe,
            updated_at = :updatedAt
        WHERE id = :conversationId
    """)
    /**
     * lastMessageAt is nullable here. Passing null stores NULL, and list ordering then falls back
     * to created_at.
     */
    suspend fun updatePreviewOnly(conversationId: Long, lastMessage: String?, lastMessageType: String?, lastMessageAt: Long?, lastMsgAtMe: Boolean, updatedAt: Long)

    // expectedLastMessageAt 为 null 时，仅在 DB last_message_at 为 NULL/0 时更新
    @Query("""
        UPDATE conversations
        SET last_message = :lastMessage,
            last_message_type = :lastMessageType,
            last_message_at = :lastMessageAt,
            last_msg_at_me = :lastMsgAtMe,
            updated_at = :updatedAt
        WHERE id = :conversationId
          AND (:expectedLastMessageAt IS NULL OR last_message_at = :expectedLastMessageAt)
          AND (:expectedLastMessageAt IS NOT NULL OR last_message_at IS NULL OR last_message_at = 0)
    """)
    /**
     * Compare-and-set on last_message_at: with expected 1000, a row holding 1000 is updated and
     * one holding 1200 is left alone, so a preview written in between is not overwritten. The
     * second AND clause handles the null case, because SQL NULL never equals anything and the
     * first clause alone could not express it.
     */
    suspend fun updatePreviewOnlyIfCurrent(conversationId: Long, expectedLastMessageAt: Long?, lastMessage: String?, lastMessageType: String?, lastMessageAt: Long?, lastMsgAtMe: Boolean, updatedAt: Long)

    // 单会话 UPDATE：同步会话元数据字段，返回受影响行数。
    @Query("""
        UPDATE conversations
        SET last_seq = :lastSeq,
            unread_count = :unreadCount,
            read_seq = :lastReadSeq,
            is_pinned = :pinned,
            is_muted = :muted,
            is_archived = :archived,
            draft = :draft,
            cleared_seq = :clearedSeq,
            last_message_at = :lastMessageAt,
            updated_at = :updatedAt
        WHERE id = :conversationId AND account_id = :accountId AND deleted_at = 0
    """)
    /**
     * Overwrites pin, mute, archive and draft along with the sequence fields, so callers must pass
     * the current values for any of these they mean to keep. The returned count is 0 when no live
     * row matches both id and account, which lets a caller tell a miss from a write.
     */
    suspend fun updateSyncMetadataForAccount(conversationId: Long, accountId: Long, lastSeq: Long, unreadCount: Int, lastReadSeq: Long, pinned: Boolean, muted: Boolean, archived: Boolean, draft: String?, clearedSeq: Long, lastMessageAt: Long?, updatedAt: Long): Int

    @Query("""
        UPDATE conversations
        SET last_seq = :lastSeq,
            unread_count = :unreadCount,
            read_seq = :lastReadSeq,
            is_pinned = :pinned,
            is_muted = :muted,
            is_archived = :archived,
            draft = :draft,
            cleared_seq = :clearedSeq,
            last_message_at = :lastMessageAt,
            updated_at = :updatedAt
        WHERE id = :conversationId AND deleted_at = 0
    """)
    /**
     * Same write without the account guard and without a row count.
     */
    suspend fun updateSyncMetadata(conversationId: Long, lastSeq: Long, unreadCount: Int, lastReadSeq: Long, pinned: Boolean, muted: Boolean, archived: Boolean, draft: String?, clearedSeq: Long, lastMessageAt: Long?, updatedAt: Long)

    @Query("UPDATE conversations SET unread_count = :unreadCount WHERE id = :conversationId")
    suspend fun updateUnreadCount(conversationId: Long, unreadCount: Int)

    @Query("UPDATE conversations SET read_seq = :lastReadSeq WHERE id = :conversationId")
    suspend fun updateLastReadSeq(conversationId: Long, lastReadSeq: Long)

    /**
     * Two-argument MAX returns the larger value, so last_seq only grows: a stored 50 with lastSeq
     * 40 stays 50. updated_at is still written either way.
     */
    @Query("UPDATE conversations SET last_seq = MAX(last_seq, :lastSeq), updated_at = :updatedAt WHERE id = :conversationId")
    suspend fun advanceLastSeq(conversationId: Long, lastSeq: Long, updatedAt: Long)

    @Query("UPDATE conversations SET draft = :draft WHERE id = :conversationId")
    suspend fun updateDraft(conversationId: Long, draft: String?)

    @Query("UPDATE conversations SET title = :title, updated_at = :updatedAt WHERE id = :conversationId")
    suspend fun updateTitle(conversationId: Long, title: String, updatedAt: Long)

    @Query("UPDATE conversations SET cleared_seq = :clearedSeq WHERE id = :conversationId")
    suspend fun updateClearedSeq(conversationId: Long, clearedSeq: Long)

    /**
     * Sums over live rows of this account only, so soft-deleted conversations add nothing to the
     * total.
     */
    @Query("SELECT SUM(unread_count) FROM conversations WHERE deleted_at = 0 AND account_id = :accountId")
    suspend fun getTotalUnreadCount(accountId: Long): Int

    /**
     * Hard delete by id; softDelete keeps the row and only hides it from reads filtered on
     * deleted_at = 0.
     */
    @Query("DELETE FROM conversations WHERE id = :conversationId")
    suspend fun deleteById(conversationId: Long)

    /**
     * The default timestamp is taken at each call. Any non-zero deletedAt drops the row from
     * deleted_at = 0 queries, while passing 0 makes it live again.
     */
    @Query("UPDATE conversations SET deleted_at = :deletedAt WHERE id = :conversationId")
    suspend fun softDelete(conversationId: Long, deletedAt: Long = System.currentTimeMillis())

    /**
     * Soft delete that applies only when the row belongs to this account.
     */
    @Query("UPDATE conversations SET deleted_at = :deletedAt WHERE id = :conversationId AND account_id = :accountId")
    suspend fun softDeleteForAccount(conversationId: Long, accountId: Long, deletedAt: Long = System.currentTimeMillis())

    /**
     * Removes every conversation row of the account, soft-deleted ones included, and leaves other
     * accounts untouched.
     */
    @Query("DELETE FROM conversations WHERE account_id = :accountId")
    suspend fun clearAllMessages(accountId: Long)

    /**
     * Clears the table for all accounts.
     */
    @Query("DELETE FROM conversations")
    suspend fun deleteAll()

    /**
     * Only moves the receipt forward: seq must exceed the stored value. An equal or older receipt
     * changes neither column, so readAt stays paired with the seq it arrived with.
     */
    @Query("UPDATE conversations SET peer_last_read_seq = :seq, peer_last_read_at = :readAt WHERE id = :conversationId AND :seq > peer_last_read_seq")
    suspend fun updatePeerReadReceipt(conversationId: Long, seq: Long, readAt: Long)
}
