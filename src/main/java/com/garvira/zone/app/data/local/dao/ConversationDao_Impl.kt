/*
 * Stores and reads chat conversation rows in the SQLite table conversations, one row per
 * conversation keyed by id and scoped by account_id. The constructor builds an insertion adapter
 * and one reusable shared statement for each targeted update. Each write method acquires its
 * statement, binds arguments by position, runs it in a transaction and releases it. Reads map
 * every column of a cursor row into a ConversationEntity, turning 0/1 integers into booleans and
 * stored text back into enums through converters. Flow methods re-run their query whenever the
 * table changes, while suspend methods query once; most list queries hide rows with deleted_at
 * set.
 */
package com.garvira.zone.app.data.local.dao

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.CoroutinesRoom
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import kotlinx.coroutines.flow.Flow
import com.garvira.zone.app.data.local.converter.Converters
import com.garvira.zone.app.data.local.entities.ConversationEntity
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.MessageType
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

/**
 * Implements ConversationDao against one RoomDatabase. All fields are assigned once in init and
 * only read afterwards. The statement objects they hold are shared by every coroutine that calls
 * this DAO, which is why each write method pairs acquire with release. Column names appear in
 * three places: the SQL text, the positional binds of the insertion adapter, and the name lookups
 * plus the 27-argument ConversationEntity call in each read. Adding or renaming a column means
 * editing all of them, because nothing here derives one from another.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
public class ConversationDao_Impl(
  __db: RoomDatabase,
) : ConversationDao {
  /**
   * The database that every query, statement and transaction here runs on. CoroutinesRoom uses it
   * to choose an executor, the transaction one for writes and the query one for reads. It also
   * reaches the invalidation tracker through it, and that tracker re-runs the flows after writes
   * to conversations.
   */
  private val __db: RoomDatabase

  /**
   * Writes whole ConversationEntity rows using the INSERT OR REPLACE text and the 27 binds set up
   * in init. Both insert and insertAll use this one adapter, so a change to its bind order affects
   * both.
   */
  private val __insertionAdapterOfConversationEntity: EntityInsertionAdapter<ConversationEntity>

  /**
   * The DAO creates this instance itself and uses it only on reads, to turn the stored type and
   * last_message_type text back into enums. Writes do not go through it: they store enum.name
   * directly.
   */
  private val converters: Converters = Converters()

  /**
   * Each __preparedStmtOf field holds one UPDATE or DELETE that can be reused between calls.
   * acquire() hands out the cached compiled statement when no other caller holds it, and release()
   * must follow every acquire so the next caller can reuse it. The fields below follow the same
   * pattern, one per write method.
   */
  private val __preparedStmtOfUpdatePinned: SharedSQLiteStatement

  private val __preparedStmtOfUpdateMuted: SharedSQLiteStatement

  private val __preparedStmtOfUpdateArchived: SharedSQLiteStatement

  private val __preparedStmtOfUpdateClearedSeq: SharedSQLiteStatement

  /**
   * Marks a row as deleted by its id only, whatever account owns it.
   */
  private val __preparedStmtOfSoftDelete: SharedSQLiteStatement

  /**
   * Works like the soft-delete statement above, but its WHERE also requires account_id. An id that
   * belongs to another account therefore changes nothing.
   */
  private val __preparedStmtOfSoftDeleteForAccount: SharedSQLiteStatement

  private val __preparedStmtOfUpdateDraft: SharedSQLiteStatement

  private val __preparedStmtOfUpdateLastReadSeq: SharedSQLiteStatement

  private val __preparedStmtOfUpdateUnreadCount: SharedSQLiteStatement

  private val __preparedStmtOfUpdateTitle: SharedSQLiteStatement

  private val __preparedStmtOfDeleteById: SharedSQLiteStatement

  private val __preparedStmtOfDeleteAll: SharedSQLiteStatement

  private val __preparedStmtOfUpdateOnNewMessage: SharedSQLiteStatement

  private val __preparedStmtOfUpdateLastMessage: SharedSQLiteStatement

  private val __preparedStmtOfAdvanceLastSeq: SharedSQLiteStatement

  private val __preparedStmtOfUpdatePreviewOnly: SharedSQLiteStatement

  private val __preparedStmtOfUpdatePreviewOnlyIfCurrent: SharedSQLiteStatement

  private val __preparedStmtOfClearAllMessages: SharedSQLiteStatement

  private val __preparedStmtOfUpdateGroupConversationInfo: SharedSQLiteStatement

  private val __preparedStmtOfUpdateGroupConversationInfoIfChanged: SharedSQLiteStatement

  /**
   * Account-scoped form of the field above. The extra account_id placeholder sits at position 5
   * and pushes the comparison values to positions 6 through 11.
   */
  private val __preparedStmtOfUpdateGroupConversationInfoIfChangedForAccount: SharedSQLiteStatement

  private val __preparedStmtOfUpdateSyncMetadata: SharedSQLiteStatement

  /**
   * Account-scoped sync statement. It is the only write here whose changed-row count is returned
   * to the caller.
   */
  private val __preparedStmtOfUpdateSyncMetadataForAccount: SharedSQLiteStatement

  private val __preparedStmtOfUpdatePeerReadReceipt: SharedSQLiteStatement
  /**
   * Only builds statement objects; no SQL runs during construction. Each SQL text is compiled
   * later, when its statement is first acquired, so a typo in a query shows up on the first call
   * of its method, not when the DAO is created.
   */
  init {
    this.__db = __db
    this.__insertionAdapterOfConversationEntity = object : EntityInsertionAdapter<ConversationEntity>(__db) {
      // INSERT OR REPLACE means that when the new row clashes with an existing one on a primary or
      // unique key, SQLite deletes the old row and inserts this one. Every column, counters and
      // flags included, then takes the entity's value. nullif(?, 0) turns an id of 0 into NULL;
      // for an INTEGER PRIMARY KEY column SQLite then assigns a fresh rowid. The column order here
      // must match bind indexes 1 to 27 below.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `conversations` (`id`,`account_id`,`tenant_id`,`type`,`peer_user_id`,`group_id`,`title`,`avatar`,`last_message`,`last_message_type`,`last_message_at`,`last_msg_at_me`,`last_seq`,`read_seq`,`unread_count`,`is_official`,`is_pinned`,`is_muted`,`muted_until`,`is_archived`,`draft`,`cleared_seq`,`peer_last_read_seq`,`peer_last_read_at`,`deleted_at`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds the 27 placeholders in the column order of the INSERT text. Nullable properties bind
      // SQL NULL, not a sentinel value. Enums are written as their constant name and booleans as 1
      // or 0, the forms the read loops decode and the UPDATE statements compare against.
      protected override fun bind(statement: SupportSQLiteStatement, entity: ConversationEntity) {
        // Bound as is; the nullif in the SQL is what turns 0 into "let the database choose".
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.accountId)
        statement.bindLong(3, entity.tenantId)
        // Stored as the constant's name. getSingleByPeerUserId compares this column with the
        // literal 'SINGLE', so only a constant named SINGLE is found by that query.
        statement.bindString(4, entity.type.name)
        val _tmpPeerUserId: Long? = entity.peerUserId
        if (_tmpPeerUserId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpPeerUserId)
        }
        val _tmpGroupId: Long? = entity.groupId
        if (_tmpGroupId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpGroupId)
        }
        statement.bindString(7, entity.title)
        val _tmpAvatar: String? = entity.avatar
        if (_tmpAvatar == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, _tmpAvatar)
        }
        val _tmpLastMessage: String? = entity.lastMessage
        if (_tmpLastMessage == null) {
          statement.bindNull(9)
        } else {
          statement.bindString(9, _tmpLastMessage)
        }
        // Written with .name, yet the reads decode it through converters.toMessageType. The update
        // methods that take lastMessageType as a String write whatever text they receive into this
        // same column.
        val _tmpLastMessageType: MessageType? = entity.lastMessageType
        if (_tmpLastMessageType == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, _tmpLastMessageType.name)
        }
        val _tmpLastMessageAt: Long? = entity.lastMessageAt
        if (_tmpLastMessageAt == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpLastMessageAt)
        }
        // Boolean flags go in as 1 for true and 0 for false. Reads treat any non-zero integer as
        // true.
        val _tmp: Int = if (entity.lastMsgAtMe) 1 else 0
        statement.bindLong(12, _tmp.toLong())
        statement.bindLong(13, entity.lastSeq)
        statement.bindLong(14, entity.readSeq)
        statement.bindLong(15, entity.unreadCount.toLong())
        val _tmp_1: Int = if (entity.isOfficial) 1 else 0
        statement.bindLong(16, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.isPinned) 1 else 0
        statement.bindLong(17, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.isMuted) 1 else 0
        statement.bindLong(18, _tmp_3.toLong())
        val _tmpMutedUntil: Long? = entity.mutedUntil
        if (_tmpMutedUntil == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpMutedUntil)
        }
        val _tmp_4: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(20, _tmp_4.toLong())
        val _tmpDraft: String? = entity.draft
        if (_tmpDraft == null) {
          statement.bindNull(21)
        } else {
          statement.bindString(21, _tmpDraft)
        }
        // The sequence counters cleared_seq and peer_last_read_seq are plain longs and are never
        // bound as NULL. Only the timestamps next to them are nullable.
        statement.bindLong(22, entity.clearedSeq)
        statement.bindLong(23, entity.peerLastReadSeq)
        val _tmpPeerLastReadAt: Long? = entity.peerLastReadAt
        if (_tmpPeerLastReadAt == null) {
          statement.bindNull(24)
        } else {
          statement.bindLong(24, _tmpPeerLastReadAt)
        }
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(25)
        } else {
          statement.bindLong(25, _tmpDeletedAt)
        }
        // created_at and updated_at are always bound from the entity. On a replace they therefore
        // take the new entity's values, not the old row's.
        statement.bindLong(26, entity.createdAt)
        statement.bindLong(27, entity.updatedAt)
      }
    }
    // The single-column updates that follow (pinned, muted, archived, cleared_seq, deleted_at,
    // draft, read_seq, unread_count) match by id alone and leave updated_at as it is. Of these
    // simple statements, only the title update also writes updated_at.
    this.__preparedStmtOfUpdatePinned = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = "UPDATE conversations SET is_pinned = ? WHERE id = ?"
    }
    this.__preparedStmtOfUpdateMuted = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = "UPDATE conversations SET is_muted = ? WHERE id = ?"
    }
    this.__preparedStmtOfUpdateArchived = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = "UPDATE conversations SET is_archived = ? WHERE id = ?"
    }
    this.__preparedStmtOfUpdateClearedSeq = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = "UPDATE conversations SET cleared_seq = ? WHERE id = ?"
    }
    // Soft delete keeps the row, but every query with deleted_at IS NULL skips it.
    // updateOnNewMessage always clears deleted_at again. updateSyncMetadata clears it when the
    // synced last_seq is higher than the stored one.
    this.__preparedStmtOfSoftDelete = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = "UPDATE conversations SET deleted_at = ? WHERE id = ?"
    }
    this.__preparedStmtOfSoftDeleteForAccount = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = "UPDATE conversations SET deleted_at = ? WHERE id = ? AND account_id = ?"
    }
    this.__preparedStmtOfUpdateDraft = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = "UPDATE conversations SET draft = ? WHERE id = ?"
    }
    this.__preparedStmtOfUpdateLastReadSeq = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = "UPDATE conversations SET read_seq = ? WHERE id = ?"
    }
    // Sets an absolute count. updateOnNewMessage is the statement that adds one to the stored
    // value instead.
    this.__preparedStmtOfUpdateUnreadCount = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = "UPDATE conversations SET unread_count = ? WHERE id = ?"
    }
    this.__preparedStmtOfUpdateTitle = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = "UPDATE conversations SET title = ?, updated_at = ? WHERE id = ?"
    }
    // Hard delete, unlike softDelete: the row is gone, so getByIdsIncludingDeleted and observeById
    // no longer find it either.
    this.__preparedStmtOfDeleteById = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = "DELETE FROM conversations WHERE id = ?"
    }
    // Has no WHERE clause, so it removes the rows of every account at once.
    this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = "DELETE FROM conversations"
    }
    // Applies a new incoming message. unread_count is raised from its stored value inside SQL, for
    // example 3 becomes 4, so two quick calls add two without a read in between. The increment
    // does not depend on lastMsgAtMe or is_muted. last_seq takes the given value even when
    // smaller, whereas advanceLastSeq only raises it. deleted_at = NULL brings a soft-deleted
    // conversation back into the lists.
    this.__preparedStmtOfUpdateOnNewMessage = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = """
        |
        |        UPDATE conversations SET
        |            last_message = ?,
        |            last_message_type = ?,
        |            last_message_at = ?,
        |            last_msg_at_me = ?,
        |            last_seq = ?,
        |            unread_count = unread_count + 1,
        |            deleted_at = NULL,
        |            updated_at = ?
        |        WHERE id = ?
        |    
        """.trimMargin()
    }
    // Writes the same preview columns as the new-message update, with these differences:
    // last_msg_at_me is forced to 0, unread_count is left unchanged, and deleted_at is not
    // touched. A soft-deleted row therefore stays hidden after this update.
    this.__preparedStmtOfUpdateLastMessage = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = """
        |
        |        UPDATE conversations SET
        |            last_message = ?,
        |            last_message_type = ?,
        |            last_message_at = ?,
        |            last_msg_at_me = 0,
        |            last_seq = ?,
        |            updated_at = ?
        |        WHERE id = ?
        |    
        """.trimMargin()
    }
    // Each CASE keeps the larger of the stored and the given value, so both columns only move
    // forward. For example, with a stored last_seq of 10, a call with 8 leaves 10 and a call with
    // 12 sets 12. updated_at is compared separately, so one call can raise one column and leave
    // the other. Each value appears in two placeholders, compare and assign, which is why it is
    // bound twice.
    this.__preparedStmtOfAdvanceLastSeq = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = """
        |
        |        UPDATE conversations SET
        |            last_seq = CASE WHEN last_seq < ? THEN ? ELSE last_seq END,
        |            updated_at = CASE WHEN updated_at < ? THEN ? ELSE updated_at END
        |        WHERE id = ?
        |    
        """.trimMargin()
    }
    // Rewrites the preview columns and updated_at, but never last_seq, unread_count or deleted_at.
    // Here last_message_at may be bound as NULL, which clears it. The two message updates above
    // always receive a value for it.
    this.__preparedStmtOfUpdatePreviewOnly = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = """
        |
        |        UPDATE conversations SET
        |            last_message = ?,
        |            last_message_type = ?,
        |            last_message_at = ?,
        |            last_msg_at_me = ?,
        |            updated_at = ?
        |        WHERE id = ?
        |    
        """.trimMargin()
    }
    // Conditional preview update: the row changes only if last_message_at still holds the value
    // the caller expected. A plain equality is never true when either side is NULL, so the second
    // clause lets "both NULL" count as a match. For example, with a stored 1700 and an expected
    // 1700 the row is written; if another write has already set 1800, nothing changes.
    this.__preparedStmtOfUpdatePreviewOnlyIfCurrent = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = """
        |
        |        UPDATE conversations SET
        |            last_message = ?,
        |            last_message_type = ?,
        |            last_message_at = ?,
        |            last_msg_at_me = ?,
        |            updated_at = ?
        |        WHERE id = ?
        |          AND (
        |              (last_message_at = ?)
        |              OR (last_message_at IS NULL AND ? IS NULL)
        |          )
        |    
        """.trimMargin()
    }
    // Covers every row of the account, archived and soft-deleted ones included. cleared_seq takes
    // the row's own current last_seq, because SET expressions see the old row. Example: last_seq
    // 57 and unread 4 become cleared_seq 57 and unread 0. last_message and draft become NULL.
    // last_message_type, last_message_at, last_msg_at_me and last_seq are kept, so ordering by
    // last_message_at is unchanged.
    this.__preparedStmtOfClearAllMessages = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = "UPDATE conversations SET cleared_seq = last_seq, unread_count = 0, last_message = NULL, draft = NULL WHERE account_id = ?"
    }
    // COALESCE keeps the stored title or avatar when the given value is NULL, so this statement
    // can never clear either field. updated_at is always written, even when both values are NULL.
    // The statement matches every live row of the group across all accounts.
    this.__preparedStmtOfUpdateGroupConversationInfo = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = """
        |
        |        UPDATE conversations SET
        |            title = COALESCE(?, title),
        |            avatar = COALESCE(?, avatar),
        |            updated_at = ?
        |        WHERE group_id = ? AND deleted_at IS NULL
        |    
        """.trimMargin()
    }
    // Writes title and avatar only when at least one of them differs from the stored value,
    // treating NULL as a real value. title != ? is NULL rather than true when one side is NULL, so
    // the two IS NULL clauses cover those cases. Example: stored ("A", NULL) and given ("A", NULL)
    // leaves the row and its updated_at untouched. Given ("A", "x") writes both columns. Unlike
    // the COALESCE form, a given NULL overwrites.
    this.__preparedStmtOfUpdateGroupConversationInfoIfChanged = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = """
        |
        |        UPDATE conversations SET
        |            title = ?,
        |            avatar = ?,
        |            updated_at = ?
        |        WHERE group_id = ?
        |          AND deleted_at IS NULL
        |          AND (
        |              title != ?
        |              OR (title IS NULL AND ? IS NOT NULL)
        |              OR (title IS NOT NULL AND ? IS NULL)
        |              OR avatar != ?
        |              OR (avatar IS NULL AND ? IS NOT NULL)
        |              OR (avatar IS NOT NULL AND ? IS NULL)
        |          )
        |    
        """.trimMargin()
    }
    // Same change test as the statement above, but limited to one account's row for the group.
    // Rows of other accounts that share the group_id keep their title, avatar and updated_at.
    this.__preparedStmtOfUpdateGroupConversationInfoIfChangedForAccount = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = """
        |
        |        UPDATE conversations SET
        |            title = ?,
        |            avatar = ?,
        |            updated_at = ?
        |        WHERE group_id = ?
        |          AND account_id = ?
        |          AND deleted_at IS NULL
        |          AND (
        |              title != ?
        |              OR (title IS NULL AND ? IS NOT NULL)
        |              OR (title IS NOT NULL AND ? IS NULL)
        |              OR avatar != ?
        |              OR (avatar IS NULL AND ? IS NOT NULL)
        |              OR (avatar IS NOT NULL AND ? IS NULL)
        |          )
        |    
        """.trimMargin()
    }
    // Copies server-side state onto one row. SET expressions read the row as it was before this
    // update, so the deleted_at CASE compares the old last_seq with the new one. Example: with a
    // stored last_seq of 40 and deleted_at set, a sync to 45 clears deleted_at, while a sync to 40
    // or 38 keeps it. last_seq itself takes the given value even if smaller. A NULL lastMessageAt
    // keeps the stored one, but a NULL draft clears the draft.
    this.__preparedStmtOfUpdateSyncMetadata = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = """
        |
        |        UPDATE conversations SET
        |            last_seq = ?,
        |            unread_count = ?,
        |            read_seq = ?,
        |            is_pinned = ?,
        |            is_muted = ?,
        |            is_archived = ?,
        |            draft = ?,
        |            cleared_seq = ?,
        |            last_message_at = COALESCE(?, last_message_at),
        |            deleted_at = CASE WHEN last_seq < ? THEN NULL ELSE deleted_at END,
        |            updated_at = ?
        |        WHERE id = ?
        |    
        """.trimMargin()
    }
    // Same as the sync statement above, with an extra account_id check. When the id is missing or
    // owned by another account, no row changes and the method reports 0.
    this.__preparedStmtOfUpdateSyncMetadataForAccount = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = """
        |
        |        UPDATE conversations SET
        |            last_seq = ?,
        |            unread_count = ?,
        |            read_seq = ?,
        |            is_pinned = ?,
        |            is_muted = ?,
        |            is_archived = ?,
        |            draft = ?,
        |            cleared_seq = ?,
        |            last_message_at = COALESCE(?, last_message_at),
        |            deleted_at = CASE WHEN last_seq < ? THEN NULL ELSE deleted_at END,
        |            updated_at = ?
        |        WHERE id = ? AND account_id = ?
        |    
        """.trimMargin()
    }
    // Overwrites both peer read fields with the given values. There is no comparison with the
    // stored seq, so an older receipt applied later moves the seq back.
    this.__preparedStmtOfUpdatePeerReadReceipt = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = "UPDATE conversations SET peer_last_read_seq = ?, peer_last_read_at = ? WHERE id = ?"
    }
  }

  /**
   * Runs on Room's transaction executor (inTransaction = true) and opens an explicit transaction
   * around the adapter's write. If the insert throws, setTransactionSuccessful is skipped and
   * endTransaction rolls back. Because the SQL is INSERT OR REPLACE, inserting an entity whose key
   * already exists overwrites that row instead of failing.
   */
  public override suspend fun insert(conversation: ConversationEntity): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfConversationEntity.insert(conversation)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Inserts the whole list inside one transaction: if any row throws, none of the list stays. If
   * two entities in the list share a key, the later one replaces the earlier one. An empty list
   * just commits an empty transaction.
   */
  public override suspend fun insertAll(conversations: List<ConversationEntity>): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfConversationEntity.insert(conversations)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Feeds the main conversation list: the account's live, unarchived rows, pinned first, then
   * newest last_message_at first. SQLite sorts NULL below every value, so within each pinned group
   * rows without a last message come last. The flow re-queries after any write to conversations,
   * including writes to other accounts' rows. It may therefore emit a list equal to the previous
   * one.
   */
  public override fun observeConversations(accountId: Long): Flow<List<ConversationEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM conversations
        |        WHERE account_id = ? AND deleted_at IS NULL AND is_archived = 0
        |        ORDER BY is_pinned DESC, last_message_at DESC
        |    
        """.trimMargin()
    // The query object is acquired and bound once per call of this method. Every emission re-runs
    // this same bound statement, so accountId stays fixed for the life of the flow, and release
    // happens in finalize rather than after each run.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, accountId)
    // inTransaction is false. The table-name array tells the invalidation tracker that only
    // changes to conversations should trigger a re-run.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("conversations"), object : Callable<List<ConversationEntity>> {
      public override fun call(): List<ConversationEntity> {
        // maybeCopy is false because the cursor is read completely and closed within this call. No
        // cancellation signal is passed for flow queries.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Column positions are looked up by name once per run, not once per row, so the loop
          // does not depend on the column order of the table. A column missing from the result
          // makes getColumnIndexOrThrow throw IllegalArgumentException before any row is read.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfAccountId: Int = getColumnIndexOrThrow(_cursor, "account_id")
          val _cursorIndexOfTenantId: Int = getColumnIndexOrThrow(_cursor, "tenant_id")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfPeerUserId: Int = getColumnIndexOrThrow(_cursor, "peer_user_id")
          val _cursorIndexOfGroupId: Int = getColumnIndexOrThrow(_cursor, "group_id")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfAvatar: Int = getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfLastMessage: Int = getColumnIndexOrThrow(_cursor, "last_message")
          val _cursorIndexOfLastMessageType: Int = getColumnIndexOrThrow(_cursor, "last_message_type")
          val _cursorIndexOfLastMessageAt: Int = getColumnIndexOrThrow(_cursor, "last_message_at")
          val _cursorIndexOfLastMsgAtMe: Int = getColumnIndexOrThrow(_cursor, "last_msg_at_me")
          val _cursorIndexOfLastSeq: Int = getColumnIndexOrThrow(_cursor, "last_seq")
          val _cursorIndexOfReadSeq: Int = getColumnIndexOrThrow(_cursor, "read_seq")
          val _cursorIndexOfUnreadCount: Int = getColumnIndexOrThrow(_cursor, "unread_count")
          val _cursorIndexOfIsOfficial: Int = getColumnIndexOrThrow(_cursor, "is_official")
          val _cursorIndexOfIsPinned: Int = getColumnIndexOrThrow(_cursor, "is_pinned")
          val _cursorIndexOfIsMuted: Int = getColumnIndexOrThrow(_cursor, "is_muted")
          val _cursorIndexOfMutedUntil: Int = getColumnIndexOrThrow(_cursor, "muted_until")
          val _cursorIndexOfIsArchived: Int = getColumnIndexOrThrow(_cursor, "is_archived")
          val _cursorIndexOfDraft: Int = getColumnIndexOrThrow(_cursor, "draft")
          val _cursorIndexOfClearedSeq: Int = getColumnIndexOrThrow(_cursor, "cleared_seq")
          val _cursorIndexOfPeerLastReadSeq: Int = getColumnIndexOrThrow(_cursor, "peer_last_read_seq")
          val _cursorIndexOfPeerLastReadAt: Int = getColumnIndexOrThrow(_cursor, "peer_last_read_at")
          val _cursorIndexOfDeletedAt: Int = getColumnIndexOrThrow(_cursor, "deleted_at")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          // Sized with the cursor's row count, so the list does not have to grow while rows are
          // added.
          val _result: MutableList<ConversationEntity> = ArrayList<ConversationEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: ConversationEntity
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpAccountId: Long
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId)
            val _tmpTenantId: Long
            _tmpTenantId = _cursor.getLong(_cursorIndexOfTenantId)
            val _tmpType: ConversationType
            val _tmp: String
            // type is declared as a non-null String, so a NULL in this column fails here with a
            // NullPointerException before the converter is called.
            _tmp = _cursor.getString(_cursorIndexOfType)
            _tmpType = converters.toConversationType(_tmp)
            val _tmpPeerUserId: Long?
            if (_cursor.isNull(_cursorIndexOfPeerUserId)) {
              _tmpPeerUserId = null
            } else {
              _tmpPeerUserId = _cursor.getLong(_cursorIndexOfPeerUserId)
            }
            val _tmpGroupId: Long?
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId)
            }
            val _tmpTitle: String
            // Title is also a non-null String in the entity, so the stored title must never be
            // NULL for this mapping to succeed.
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpLastMessage: String?
            if (_cursor.isNull(_cursorIndexOfLastMessage)) {
              _tmpLastMessage = null
            } else {
              _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage)
            }
            val _tmpLastMessageType: MessageType?
            val _tmp_1: String?
            if (_cursor.isNull(_cursorIndexOfLastMessageType)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLastMessageType)
            }
            // The converter runs only on non-NULL text; a NULL column stays null without calling
            // it.
            _tmpLastMessageType = if (_tmp_1 == null) null else converters.toMessageType(_tmp_1)
            val _tmpLastMessageAt: Long?
            if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
              _tmpLastMessageAt = null
            } else {
              _tmpLastMessageAt = _cursor.getLong(_cursorIndexOfLastMessageAt)
            }
            val _tmpLastMsgAtMe: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfLastMsgAtMe)
            // Any non-zero integer reads as true, so values other than 0 and 1 still map to a
            // boolean.
            _tmpLastMsgAtMe = _tmp_2 != 0
            val _tmpLastSeq: Long
            _tmpLastSeq = _cursor.getLong(_cursorIndexOfLastSeq)
            val _tmpReadSeq: Long
            _tmpReadSeq = _cursor.getLong(_cursorIndexOfReadSeq)
            val _tmpUnreadCount: Int
            // Returned as stored. This reader does not compare it with last_seq minus read_seq.
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount)
            val _tmpIsOfficial: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsOfficial)
            _tmpIsOfficial = _tmp_3 != 0
            val _tmpIsPinned: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned)
            _tmpIsPinned = _tmp_4 != 0
            val _tmpIsMuted: Boolean
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsMuted)
            _tmpIsMuted = _tmp_5 != 0
            val _tmpMutedUntil: Long?
            if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
              _tmpMutedUntil = null
            } else {
              _tmpMutedUntil = _cursor.getLong(_cursorIndexOfMutedUntil)
            }
            val _tmpIsArchived: Boolean
            val _tmp_6: Int
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsArchived)
            _tmpIsArchived = _tmp_6 != 0
            val _tmpDraft: String?
            if (_cursor.isNull(_cursorIndexOfDraft)) {
              _tmpDraft = null
            } else {
              _tmpDraft = _cursor.getString(_cursorIndexOfDraft)
            }
            val _tmpClearedSeq: Long
            _tmpClearedSeq = _cursor.getLong(_cursorIndexOfClearedSeq)
            val _tmpPeerLastReadSeq: Long
            _tmpPeerLastReadSeq = _cursor.getLong(_cursorIndexOfPeerLastReadSeq)
            val _tmpPeerLastReadAt: Long?
            if (_cursor.isNull(_cursorIndexOfPeerLastReadAt)) {
              _tmpPeerLastReadAt = null
            } else {
              _tmpPeerLastReadAt = _cursor.getLong(_cursorIndexOfPeerLastReadAt)
            }
            val _tmpDeletedAt: Long?
            if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
              _tmpDeletedAt = null
            } else {
              _tmpDeletedAt = _cursor.getLong(_cursorIndexOfDeletedAt)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            // The constructor arguments are positional and follow the entity's property order, not
            // the SQL column order. Both happen to match here, and a new column has to be added in
            // that same slot in every read method of this class.
            _item = ConversationEntity(_tmpId,_tmpAccountId,_tmpTenantId,_tmpType,_tmpPeerUserId,_tmpGroupId,_tmpTitle,_tmpAvatar,_tmpLastMessage,_tmpLastMessageType,_tmpLastMessageAt,_tmpLastMsgAtMe,_tmpLastSeq,_tmpReadSeq,_tmpUnreadCount,_tmpIsOfficial,_tmpIsPinned,_tmpIsMuted,_tmpMutedUntil,_tmpIsArchived,_tmpDraft,_tmpClearedSeq,_tmpPeerLastReadSeq,_tmpPeerLastReadAt,_tmpDeletedAt,_tmpCreatedAt,_tmpUpdatedAt)
            _result.add(_item)
          }
          return _result
        } finally {
          // Closed in finally, so the cursor is released even when a converter or a null check
          // throws partway through the rows.
          _cursor.close()
        }
      }

      // Returns the query object to Room's pool only when this Callable is garbage-collected.
      // Until then the flow may run the statement again at any time, so it cannot be released
      // after each query.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Counterpart of the main list for is_archived = 1. The order uses last_message_at only, newest
   * first with NULLs last, so pinning has no effect inside the archived list.
   */
  public override fun observeArchivedConversations(accountId: Long): Flow<List<ConversationEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM conversations
        |        WHERE account_id = ? AND deleted_at IS NULL AND is_archived = 1
        |        ORDER BY last_message_at DESC
        |    
        """.trimMargin()
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, accountId)
    // Uses the same invalidation setup as the main list, so archiving or unarchiving a row re-runs
    // both flows.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("conversations"), object : Callable<List<ConversationEntity>> {
      public override fun call(): List<ConversationEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfAccountId: Int = getColumnIndexOrThrow(_cursor, "account_id")
          val _cursorIndexOfTenantId: Int = getColumnIndexOrThrow(_cursor, "tenant_id")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfPeerUserId: Int = getColumnIndexOrThrow(_cursor, "peer_user_id")
          val _cursorIndexOfGroupId: Int = getColumnIndexOrThrow(_cursor, "group_id")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfAvatar: Int = getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfLastMessage: Int = getColumnIndexOrThrow(_cursor, "last_message")
          val _cursorIndexOfLastMessageType: Int = getColumnIndexOrThrow(_cursor, "last_message_type")
          val _cursorIndexOfLastMessageAt: Int = getColumnIndexOrThrow(_cursor, "last_message_at")
          val _cursorIndexOfLastMsgAtMe: Int = getColumnIndexOrThrow(_cursor, "last_msg_at_me")
          val _cursorIndexOfLastSeq: Int = getColumnIndexOrThrow(_cursor, "last_seq")
          val _cursorIndexOfReadSeq: Int = getColumnIndexOrThrow(_cursor, "read_seq")
          val _cursorIndexOfUnreadCount: Int = getColumnIndexOrThrow(_cursor, "unread_count")
          val _cursorIndexOfIsOfficial: Int = getColumnIndexOrThrow(_cursor, "is_official")
          val _cursorIndexOfIsPinned: Int = getColumnIndexOrThrow(_cursor, "is_pinned")
          val _cursorIndexOfIsMuted: Int = getColumnIndexOrThrow(_cursor, "is_muted")
          val _cursorIndexOfMutedUntil: Int = getColumnIndexOrThrow(_cursor, "muted_until")
          val _cursorIndexOfIsArchived: Int = getColumnIndexOrThrow(_cursor, "is_archived")
          val _cursorIndexOfDraft: Int = getColumnIndexOrThrow(_cursor, "draft")
          val _cursorIndexOfClearedSeq: Int = getColumnIndexOrThrow(_cursor, "cleared_seq")
          val _cursorIndexOfPeerLastReadSeq: Int = getColumnIndexOrThrow(_cursor, "peer_last_read_seq")
          val _cursorIndexOfPeerLastReadAt: Int = getColumnIndexOrThrow(_cursor, "peer_last_read_at")
          val _cursorIndexOfDeletedAt: Int = getColumnIndexOrThrow(_cursor, "deleted_at")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _result: MutableList<ConversationEntity> = ArrayList<ConversationEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: ConversationEntity
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpAccountId: Long
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId)
            val _tmpTenantId: Long
            _tmpTenantId = _cursor.getLong(_cursorIndexOfTenantId)
            val _tmpType: ConversationType
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfType)
            _tmpType = converters.toConversationType(_tmp)
            val _tmpPeerUserId: Long?
            if (_cursor.isNull(_cursorIndexOfPeerUserId)) {
              _tmpPeerUserId = null
            } else {
              _tmpPeerUserId = _cursor.getLong(_cursorIndexOfPeerUserId)
            }
            val _tmpGroupId: Long?
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId)
            }
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpLastMessage: String?
            if (_cursor.isNull(_cursorIndexOfLastMessage)) {
              _tmpLastMessage = null
            } else {
              _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage)
            }
            val _tmpLastMessageType: MessageType?
            val _tmp_1: String?
            if (_cursor.isNull(_cursorIndexOfLastMessageType)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLastMessageType)
            }
            _tmpLastMessageType = if (_tmp_1 == null) null else converters.toMessageType(_tmp_1)
            val _tmpLastMessageAt: Long?
            if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
              _tmpLastMessageAt = null
            } else {
              _tmpLastMessageAt = _cursor.getLong(_cursorIndexOfLastMessageAt)
            }
            val _tmpLastMsgAtMe: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfLastMsgAtMe)
            _tmpLastMsgAtMe = _tmp_2 != 0
            val _tmpLastSeq: Long
            _tmpLastSeq = _cursor.getLong(_cursorIndexOfLastSeq)
            val _tmpReadSeq: Long
            _tmpReadSeq = _cursor.getLong(_cursorIndexOfReadSeq)
            val _tmpUnreadCount: Int
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount)
            val _tmpIsOfficial: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsOfficial)
            _tmpIsOfficial = _tmp_3 != 0
            val _tmpIsPinned: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned)
            _tmpIsPinned = _tmp_4 != 0
            val _tmpIsMuted: Boolean
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsMuted)
            _tmpIsMuted = _tmp_5 != 0
            val _tmpMutedUntil: Long?
            if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
              _tmpMutedUntil = null
            } else {
              _tmpMutedUntil = _cursor.getLong(_cursorIndexOfMutedUntil)
            }
            val _tmpIsArchived: Boolean
            val _tmp_6: Int
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsArchived)
            _tmpIsArchived = _tmp_6 != 0
            val _tmpDraft: String?
            if (_cursor.isNull(_cursorIndexOfDraft)) {
              _tmpDraft = null
            } else {
              _tmpDraft = _cursor.getString(_cursorIndexOfDraft)
            }
            val _tmpClearedSeq: Long
            _tmpClearedSeq = _cursor.getLong(_cursorIndexOfClearedSeq)
            val _tmpPeerLastReadSeq: Long
            _tmpPeerLastReadSeq = _cursor.getLong(_cursorIndexOfPeerLastReadSeq)
            val _tmpPeerLastReadAt: Long?
            if (_cursor.isNull(_cursorIndexOfPeerLastReadAt)) {
              _tmpPeerLastReadAt = null
            } else {
              _tmpPeerLastReadAt = _cursor.getLong(_cursorIndexOfPeerLastReadAt)
            }
            val _tmpDeletedAt: Long?
            if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
              _tmpDeletedAt = null
            } else {
              _tmpDeletedAt = _cursor.getLong(_cursorIndexOfDeletedAt)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            _item = ConversationEntity(_tmpId,_tmpAccountId,_tmpTenantId,_tmpType,_tmpPeerUserId,_tmpGroupId,_tmpTitle,_tmpAvatar,_tmpLastMessage,_tmpLastMessageType,_tmpLastMessageAt,_tmpLastMsgAtMe,_tmpLastSeq,_tmpReadSeq,_tmpUnreadCount,_tmpIsOfficial,_tmpIsPinned,_tmpIsMuted,_tmpMutedUntil,_tmpIsArchived,_tmpDraft,_tmpClearedSeq,_tmpPeerLastReadSeq,_tmpPeerLastReadAt,_tmpDeletedAt,_tmpCreatedAt,_tmpUpdatedAt)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * One-shot lookup by id with no deleted_at or account filter, so a soft-deleted row or another
   * account's row is still returned. It returns null only when no row has this id. The
   * CancellationSignal lets Room stop the running query if the calling coroutine is cancelled.
   */
  public override suspend fun getById(conversationId: Long): ConversationEntity? {
    val _sql: String = "SELECT * FROM conversations WHERE id = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, conversationId)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<ConversationEntity?> {
      public override fun call(): ConversationEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfAccountId: Int = getColumnIndexOrThrow(_cursor, "account_id")
          val _cursorIndexOfTenantId: Int = getColumnIndexOrThrow(_cursor, "tenant_id")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfPeerUserId: Int = getColumnIndexOrThrow(_cursor, "peer_user_id")
          val _cursorIndexOfGroupId: Int = getColumnIndexOrThrow(_cursor, "group_id")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfAvatar: Int = getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfLastMessage: Int = getColumnIndexOrThrow(_cursor, "last_message")
          val _cursorIndexOfLastMessageType: Int = getColumnIndexOrThrow(_cursor, "last_message_type")
          val _cursorIndexOfLastMessageAt: Int = getColumnIndexOrThrow(_cursor, "last_message_at")
          val _cursorIndexOfLastMsgAtMe: Int = getColumnIndexOrThrow(_cursor, "last_msg_at_me")
          val _cursorIndexOfLastSeq: Int = getColumnIndexOrThrow(_cursor, "last_seq")
          val _cursorIndexOfReadSeq: Int = getColumnIndexOrThrow(_cursor, "read_seq")
          val _cursorIndexOfUnreadCount: Int = getColumnIndexOrThrow(_cursor, "unread_count")
          val _cursorIndexOfIsOfficial: Int = getColumnIndexOrThrow(_cursor, "is_official")
          val _cursorIndexOfIsPinned: Int = getColumnIndexOrThrow(_cursor, "is_pinned")
          val _cursorIndexOfIsMuted: Int = getColumnIndexOrThrow(_cursor, "is_muted")
          val _cursorIndexOfMutedUntil: Int = getColumnIndexOrThrow(_cursor, "muted_until")
          val _cursorIndexOfIsArchived: Int = getColumnIndexOrThrow(_cursor, "is_archived")
          val _cursorIndexOfDraft: Int = getColumnIndexOrThrow(_cursor, "draft")
          val _cursorIndexOfClearedSeq: Int = getColumnIndexOrThrow(_cursor, "cleared_seq")
          val _cursorIndexOfPeerLastReadSeq: Int = getColumnIndexOrThrow(_cursor, "peer_last_read_seq")
          val _cursorIndexOfPeerLastReadAt: Int = getColumnIndexOrThrow(_cursor, "peer_last_read_at")
          val _cursorIndexOfDeletedAt: Int = getColumnIndexOrThrow(_cursor, "deleted_at")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _result: ConversationEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpAccountId: Long
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId)
            val _tmpTenantId: Long
            _tmpTenantId = _cursor.getLong(_cursorIndexOfTenantId)
            val _tmpType: ConversationType
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfType)
            _tmpType = converters.toConversationType(_tmp)
            val _tmpPeerUserId: Long?
            if (_cursor.isNull(_cursorIndexOfPeerUserId)) {
              _tmpPeerUserId = null
            } else {
              _tmpPeerUserId = _cursor.getLong(_cursorIndexOfPeerUserId)
            }
            val _tmpGroupId: Long?
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId)
            }
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpLastMessage: String?
            if (_cursor.isNull(_cursorIndexOfLastMessage)) {
              _tmpLastMessage = null
            } else {
              _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage)
            }
            val _tmpLastMessageType: MessageType?
            val _tmp_1: String?
            if (_cursor.isNull(_cursorIndexOfLastMessageType)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLastMessageType)
            }
            _tmpLastMessageType = if (_tmp_1 == null) null else converters.toMessageType(_tmp_1)
            val _tmpLastMessageAt: Long?
            if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
              _tmpLastMessageAt = null
            } else {
              _tmpLastMessageAt = _cursor.getLong(_cursorIndexOfLastMessageAt)
            }
            val _tmpLastMsgAtMe: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfLastMsgAtMe)
            _tmpLastMsgAtMe = _tmp_2 != 0
            val _tmpLastSeq: Long
            _tmpLastSeq = _cursor.getLong(_cursorIndexOfLastSeq)
            val _tmpReadSeq: Long
            _tmpReadSeq = _cursor.getLong(_cursorIndexOfReadSeq)
            val _tmpUnreadCount: Int
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount)
            val _tmpIsOfficial: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsOfficial)
            _tmpIsOfficial = _tmp_3 != 0
            val _tmpIsPinned: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned)
            _tmpIsPinned = _tmp_4 != 0
            val _tmpIsMuted: Boolean
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsMuted)
            _tmpIsMuted = _tmp_5 != 0
            val _tmpMutedUntil: Long?
            if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
              _tmpMutedUntil = null
            } else {
              _tmpMutedUntil = _cursor.getLong(_cursorIndexOfMutedUntil)
            }
            val _tmpIsArchived: Boolean
            val _tmp_6: Int
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsArchived)
            _tmpIsArchived = _tmp_6 != 0
            val _tmpDraft: String?
            if (_cursor.isNull(_cursorIndexOfDraft)) {
              _tmpDraft = null
            } else {
              _tmpDraft = _cursor.getString(_cursorIndexOfDraft)
            }
            val _tmpClearedSeq: Long
            _tmpClearedSeq = _cursor.getLong(_cursorIndexOfClearedSeq)
            val _tmpPeerLastReadSeq: Long
            _tmpPeerLastReadSeq = _cursor.getLong(_cursorIndexOfPeerLastReadSeq)
            val _tmpPeerLastReadAt: Long?
            if (_cursor.isNull(_cursorIndexOfPeerLastReadAt)) {
              _tmpPeerLastReadAt = null
            } else {
              _tmpPeerLastReadAt = _cursor.getLong(_cursorIndexOfPeerLastReadAt)
            }
            val _tmpDeletedAt: Long?
            if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
              _tmpDeletedAt = null
            } else {
              _tmpDeletedAt = _cursor.getLong(_cursorIndexOfDeletedAt)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            _result = ConversationEntity(_tmpId,_tmpAccountId,_tmpTenantId,_tmpType,_tmpPeerUserId,_tmpGroupId,_tmpTitle,_tmpAvatar,_tmpLastMessage,_tmpLastMessageType,_tmpLastMessageAt,_tmpLastMsgAtMe,_tmpLastSeq,_tmpReadSeq,_tmpUnreadCount,_tmpIsOfficial,_tmpIsPinned,_tmpIsMuted,_tmpMutedUntil,_tmpIsArchived,_tmpDraft,_tmpClearedSeq,_tmpPeerLastReadSeq,_tmpPeerLastReadAt,_tmpDeletedAt,_tmpCreatedAt,_tmpUpdatedAt)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          // Unlike the flow readers, this query object is released right after its single use.
          // Because it sits in finally, the object returns to the pool even when the mapping
          // throws.
          _statement.release()
        }
      }
    })
  }

  /**
   * Flow of a single row by id, whether deleted or not. It emits null while no such row exists,
   * including after deleteById. A soft-deleted row is still emitted, with deletedAt set.
   */
  public override fun observeById(conversationId: Long): Flow<ConversationEntity?> {
    val _sql: String = "SELECT * FROM conversations WHERE id = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, conversationId)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("conversations"), object : Callable<ConversationEntity?> {
      public override fun call(): ConversationEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfAccountId: Int = getColumnIndexOrThrow(_cursor, "account_id")
          val _cursorIndexOfTenantId: Int = getColumnIndexOrThrow(_cursor, "tenant_id")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfPeerUserId: Int = getColumnIndexOrThrow(_cursor, "peer_user_id")
          val _cursorIndexOfGroupId: Int = getColumnIndexOrThrow(_cursor, "group_id")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfAvatar: Int = getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfLastMessage: Int = getColumnIndexOrThrow(_cursor, "last_message")
          val _cursorIndexOfLastMessageType: Int = getColumnIndexOrThrow(_cursor, "last_message_type")
          val _cursorIndexOfLastMessageAt: Int = getColumnIndexOrThrow(_cursor, "last_message_at")
          val _cursorIndexOfLastMsgAtMe: Int = getColumnIndexOrThrow(_cursor, "last_msg_at_me")
          val _cursorIndexOfLastSeq: Int = getColumnIndexOrThrow(_cursor, "last_seq")
          val _cursorIndexOfReadSeq: Int = getColumnIndexOrThrow(_cursor, "read_seq")
          val _cursorIndexOfUnreadCount: Int = getColumnIndexOrThrow(_cursor, "unread_count")
          val _cursorIndexOfIsOfficial: Int = getColumnIndexOrThrow(_cursor, "is_official")
          val _cursorIndexOfIsPinned: Int = getColumnIndexOrThrow(_cursor, "is_pinned")
          val _cursorIndexOfIsMuted: Int = getColumnIndexOrThrow(_cursor, "is_muted")
          val _cursorIndexOfMutedUntil: Int = getColumnIndexOrThrow(_cursor, "muted_until")
          val _cursorIndexOfIsArchived: Int = getColumnIndexOrThrow(_cursor, "is_archived")
          val _cursorIndexOfDraft: Int = getColumnIndexOrThrow(_cursor, "draft")
          val _cursorIndexOfClearedSeq: Int = getColumnIndexOrThrow(_cursor, "cleared_seq")
          val _cursorIndexOfPeerLastReadSeq: Int = getColumnIndexOrThrow(_cursor, "peer_last_read_seq")
          val _cursorIndexOfPeerLastReadAt: Int = getColumnIndexOrThrow(_cursor, "peer_last_read_at")
          val _cursorIndexOfDeletedAt: Int = getColumnIndexOrThrow(_cursor, "deleted_at")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _result: ConversationEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpAccountId: Long
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId)
            val _tmpTenantId: Long
            _tmpTenantId = _cursor.getLong(_cursorIndexOfTenantId)
            val _tmpType: ConversationType
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfType)
            _tmpType = converters.toConversationType(_tmp)
            val _tmpPeerUserId: Long?
            if (_cursor.isNull(_cursorIndexOfPeerUserId)) {
              _tmpPeerUserId = null
            } else {
              _tmpPeerUserId = _cursor.getLong(_cursorIndexOfPeerUserId)
            }
            val _tmpGroupId: Long?
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId)
            }
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpLastMessage: String?
            if (_cursor.isNull(_cursorIndexOfLastMessage)) {
              _tmpLastMessage = null
            } else {
              _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage)
            }
            val _tmpLastMessageType: MessageType?
            val _tmp_1: String?
            if (_cursor.isNull(_cursorIndexOfLastMessageType)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLastMessageType)
            }
            _tmpLastMessageType = if (_tmp_1 == null) null else converters.toMessageType(_tmp_1)
            val _tmpLastMessageAt: Long?
            if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
              _tmpLastMessageAt = null
            } else {
              _tmpLastMessageAt = _cursor.getLong(_cursorIndexOfLastMessageAt)
            }
            val _tmpLastMsgAtMe: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfLastMsgAtMe)
            _tmpLastMsgAtMe = _tmp_2 != 0
            val _tmpLastSeq: Long
            _tmpLastSeq = _cursor.getLong(_cursorIndexOfLastSeq)
            val _tmpReadSeq: Long
            _tmpReadSeq = _cursor.getLong(_cursorIndexOfReadSeq)
            val _tmpUnreadCount: Int
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount)
            val _tmpIsOfficial: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsOfficial)
            _tmpIsOfficial = _tmp_3 != 0
            val _tmpIsPinned: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned)
            _tmpIsPinned = _tmp_4 != 0
            val _tmpIsMuted: Boolean
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsMuted)
            _tmpIsMuted = _tmp_5 != 0
            val _tmpMutedUntil: Long?
            if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
              _tmpMutedUntil = null
            } else {
              _tmpMutedUntil = _cursor.getLong(_cursorIndexOfMutedUntil)
            }
            val _tmpIsArchived: Boolean
            val _tmp_6: Int
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsArchived)
            _tmpIsArchived = _tmp_6 != 0
            val _tmpDraft: String?
            if (_cursor.isNull(_cursorIndexOfDraft)) {
              _tmpDraft = null
            } else {
              _tmpDraft = _cursor.getString(_cursorIndexOfDraft)
            }
            val _tmpClearedSeq: Long
            _tmpClearedSeq = _cursor.getLong(_cursorIndexOfClearedSeq)
            val _tmpPeerLastReadSeq: Long
            _tmpPeerLastReadSeq = _cursor.getLong(_cursorIndexOfPeerLastReadSeq)
            val _tmpPeerLastReadAt: Long?
            if (_cursor.isNull(_cursorIndexOfPeerLastReadAt)) {
              _tmpPeerLastReadAt = null
            } else {
              _tmpPeerLastReadAt = _cursor.getLong(_cursorIndexOfPeerLastReadAt)
            }
            val _tmpDeletedAt: Long?
            if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
              _tmpDeletedAt = null
            } else {
              _tmpDeletedAt = _cursor.getLong(_cursorIndexOfDeletedAt)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            _result = ConversationEntity(_tmpId,_tmpAccountId,_tmpTenantId,_tmpType,_tmpPeerUserId,_tmpGroupId,_tmpTitle,_tmpAvatar,_tmpLastMessage,_tmpLastMessageType,_tmpLastMessageAt,_tmpLastMsgAtMe,_tmpLastSeq,_tmpReadSeq,_tmpUnreadCount,_tmpIsOfficial,_tmpIsPinned,_tmpIsMuted,_tmpMutedUntil,_tmpIsArchived,_tmpDraft,_tmpClearedSeq,_tmpPeerLastReadSeq,_tmpPeerLastReadAt,_tmpDeletedAt,_tmpCreatedAt,_tmpUpdatedAt)
          } else {
            // Emitting null here is how observers learn that the row is gone or not yet inserted.
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Fetches the live rows among the given ids in one query. Rows come back in the database's
   * order, not the list's, and an id listed twice still yields its row only once. Ids that are
   * missing or soft-deleted are simply absent from the result, so the result can be shorter than
   * the input.
   */
  public override suspend fun getByIds(ids: List<Long>): List<ConversationEntity> {
    val _stringBuilder: StringBuilder = StringBuilder("SELECT * FROM conversations WHERE id IN (")
    val _inputSize: Int = ids.size
    // Appends one "?" per id, separated by commas. Example: 3 ids give "IN (?,?,?)". An empty list
    // gives "IN ()", which SQLite accepts as matching no row, so the result is an empty list.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") AND deleted_at IS NULL")
    val _sql: String = _stringBuilder.toString()
    // The query object must be acquired with exactly as many argument slots as placeholders,
    // because the binding loop below fills slots 1 through n.
    val _argCount: Int = 0 + _inputSize
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
    var _argIndex: Int = 1
    // Binds in list order starting at index 1, matching the placeholders from left to right.
    for (_item: Long in ids) {
      _statement.bindLong(_argIndex, _item)
      _argIndex++
    }
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<ConversationEntity>> {
      public override fun call(): List<ConversationEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfAccountId: Int = getColumnIndexOrThrow(_cursor, "account_id")
          val _cursorIndexOfTenantId: Int = getColumnIndexOrThrow(_cursor, "tenant_id")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfPeerUserId: Int = getColumnIndexOrThrow(_cursor, "peer_user_id")
          val _cursorIndexOfGroupId: Int = getColumnIndexOrThrow(_cursor, "group_id")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfAvatar: Int = getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfLastMessage: Int = getColumnIndexOrThrow(_cursor, "last_message")
          val _cursorIndexOfLastMessageType: Int = getColumnIndexOrThrow(_cursor, "last_message_type")
          val _cursorIndexOfLastMessageAt: Int = getColumnIndexOrThrow(_cursor, "last_message_at")
          val _cursorIndexOfLastMsgAtMe: Int = getColumnIndexOrThrow(_cursor, "last_msg_at_me")
          val _cursorIndexOfLastSeq: Int = getColumnIndexOrThrow(_cursor, "last_seq")
          val _cursorIndexOfReadSeq: Int = getColumnIndexOrThrow(_cursor, "read_seq")
          val _cursorIndexOfUnreadCount: Int = getColumnIndexOrThrow(_cursor, "unread_count")
          val _cursorIndexOfIsOfficial: Int = getColumnIndexOrThrow(_cursor, "is_official")
          val _cursorIndexOfIsPinned: Int = getColumnIndexOrThrow(_cursor, "is_pinned")
          val _cursorIndexOfIsMuted: Int = getColumnIndexOrThrow(_cursor, "is_muted")
          val _cursorIndexOfMutedUntil: Int = getColumnIndexOrThrow(_cursor, "muted_until")
          val _cursorIndexOfIsArchived: Int = getColumnIndexOrThrow(_cursor, "is_archived")
          val _cursorIndexOfDraft: Int = getColumnIndexOrThrow(_cursor, "draft")
          val _cursorIndexOfClearedSeq: Int = getColumnIndexOrThrow(_cursor, "cleared_seq")
          val _cursorIndexOfPeerLastReadSeq: Int = getColumnIndexOrThrow(_cursor, "peer_last_read_seq")
          val _cursorIndexOfPeerLastReadAt: Int = getColumnIndexOrThrow(_cursor, "peer_last_read_at")
          val _cursorIndexOfDeletedAt: Int = getColumnIndexOrThrow(_cursor, "deleted_at")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _result: MutableList<ConversationEntity> = ArrayList<ConversationEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            // Named _item_1 because _item is already the loop variable over ids in this method.
            val _item_1: ConversationEntity
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpAccountId: Long
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId)
            val _tmpTenantId: Long
            _tmpTenantId = _cursor.getLong(_cursorIndexOfTenantId)
            val _tmpType: ConversationType
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfType)
            _tmpType = converters.toConversationType(_tmp)
            val _tmpPeerUserId: Long?
            if (_cursor.isNull(_cursorIndexOfPeerUserId)) {
              _tmpPeerUserId = null
            } else {
              _tmpPeerUserId = _cursor.getLong(_cursorIndexOfPeerUserId)
            }
            val _tmpGroupId: Long?
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId)
            }
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpLastMessage: String?
            if (_cursor.isNull(_cursorIndexOfLastMessage)) {
              _tmpLastMessage = null
            } else {
              _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage)
            }
            val _tmpLastMessageType: MessageType?
            val _tmp_1: String?
            if (_cursor.isNull(_cursorIndexOfLastMessageType)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLastMessageType)
            }
            _tmpLastMessageType = if (_tmp_1 == null) null else converters.toMessageType(_tmp_1)
            val _tmpLastMessageAt: Long?
            if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
              _tmpLastMessageAt = null
            } else {
              _tmpLastMessageAt = _cursor.getLong(_cursorIndexOfLastMessageAt)
            }
            val _tmpLastMsgAtMe: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfLastMsgAtMe)
            _tmpLastMsgAtMe = _tmp_2 != 0
            val _tmpLastSeq: Long
            _tmpLastSeq = _cursor.getLong(_cursorIndexOfLastSeq)
            val _tmpReadSeq: Long
            _tmpReadSeq = _cursor.getLong(_cursorIndexOfReadSeq)
            val _tmpUnreadCount: Int
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount)
            val _tmpIsOfficial: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsOfficial)
            _tmpIsOfficial = _tmp_3 != 0
            val _tmpIsPinned: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned)
            _tmpIsPinned = _tmp_4 != 0
            val _tmpIsMuted: Boolean
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsMuted)
            _tmpIsMuted = _tmp_5 != 0
            val _tmpMutedUntil: Long?
            if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
              _tmpMutedUntil = null
            } else {
              _tmpMutedUntil = _cursor.getLong(_cursorIndexOfMutedUntil)
            }
            val _tmpIsArchived: Boolean
            val _tmp_6: Int
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsArchived)
            _tmpIsArchived = _tmp_6 != 0
            val _tmpDraft: String?
            if (_cursor.isNull(_cursorIndexOfDraft)) {
              _tmpDraft = null
            } else {
              _tmpDraft = _cursor.getString(_cursorIndexOfDraft)
            }
            val _tmpClearedSeq: Long
            _tmpClearedSeq = _cursor.getLong(_cursorIndexOfClearedSeq)
            val _tmpPeerLastReadSeq: Long
            _tmpPeerLastReadSeq = _cursor.getLong(_cursorIndexOfPeerLastReadSeq)
            val _tmpPeerLastReadAt: Long?
            if (_cursor.isNull(_cursorIndexOfPeerLastReadAt)) {
              _tmpPeerLastReadAt = null
            } else {
              _tmpPeerLastReadAt = _cursor.getLong(_cursorIndexOfPeerLastReadAt)
            }
            val _tmpDeletedAt: Long?
            if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
              _tmpDeletedAt = null
            } else {
              _tmpDeletedAt = _cursor.getLong(_cursorIndexOfDeletedAt)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            _item_1 = ConversationEntity(_tmpId,_tmpAccountId,_tmpTenantId,_tmpType,_tmpPeerUserId,_tmpGroupId,_tmpTitle,_tmpAvatar,_tmpLastMessage,_tmpLastMessageType,_tmpLastMessageAt,_tmpLastMsgAtMe,_tmpLastSeq,_tmpReadSeq,_tmpUnreadCount,_tmpIsOfficial,_tmpIsPinned,_tmpIsMuted,_tmpMutedUntil,_tmpIsArchived,_tmpDraft,_tmpClearedSeq,_tmpPeerLastReadSeq,_tmpPeerLastReadAt,_tmpDeletedAt,_tmpCreatedAt,_tmpUpdatedAt)
            _result.add(_item_1)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Same as getByIds but without the deleted_at filter, so soft-deleted rows come back with
   * deletedAt set. Rows removed by deleteById or deleteAll are not returned, since they no longer
   * exist.
   */
  public override suspend fun getByIdsIncludingDeleted(ids: List<Long>):
      List<ConversationEntity> {
    val _stringBuilder: StringBuilder = StringBuilder("SELECT * FROM conversations WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    // Only the closing parenthesis is appended; this is the one place where the two id-list
    // queries differ.
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _argCount: Int = 0 + _inputSize
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
    var _argIndex: Int = 1
    for (_item: Long in ids) {
      _statement.bindLong(_argIndex, _item)
      _argIndex++
    }
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<ConversationEntity>> {
      public override fun call(): List<ConversationEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfAccountId: Int = getColumnIndexOrThrow(_cursor, "account_id")
          val _cursorIndexOfTenantId: Int = getColumnIndexOrThrow(_cursor, "tenant_id")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfPeerUserId: Int = getColumnIndexOrThrow(_cursor, "peer_user_id")
          val _cursorIndexOfGroupId: Int = getColumnIndexOrThrow(_cursor, "group_id")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfAvatar: Int = getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfLastMessage: Int = getColumnIndexOrThrow(_cursor, "last_message")
          val _cursorIndexOfLastMessageType: Int = getColumnIndexOrThrow(_cursor, "last_message_type")
          val _cursorIndexOfLastMessageAt: Int = getColumnIndexOrThrow(_cursor, "last_message_at")
          val _cursorIndexOfLastMsgAtMe: Int = getColumnIndexOrThrow(_cursor, "last_msg_at_me")
          val _cursorIndexOfLastSeq: Int = getColumnIndexOrThrow(_cursor, "last_seq")
          val _cursorIndexOfReadSeq: Int = getColumnIndexOrThrow(_cursor, "read_seq")
          val _cursorIndexOfUnreadCount: Int = getColumnIndexOrThrow(_cursor, "unread_count")
          val _cursorIndexOfIsOfficial: Int = getColumnIndexOrThrow(_cursor, "is_official")
          val _cursorIndexOfIsPinned: Int = getColumnIndexOrThrow(_cursor, "is_pinned")
          val _cursorIndexOfIsMuted: Int = getColumnIndexOrThrow(_cursor, "is_muted")
          val _cursorIndexOfMutedUntil: Int = getColumnIndexOrThrow(_cursor, "muted_until")
          val _cursorIndexOfIsArchived: Int = getColumnIndexOrThrow(_cursor, "is_archived")
          val _cursorIndexOfDraft: Int = getColumnIndexOrThrow(_cursor, "draft")
          val _cursorIndexOfClearedSeq: Int = getColumnIndexOrThrow(_cursor, "cleared_seq")
          val _cursorIndexOfPeerLastReadSeq: Int = getColumnIndexOrThrow(_cursor, "peer_last_read_seq")
          val _cursorIndexOfPeerLastReadAt: Int = getColumnIndexOrThrow(_cursor, "peer_last_read_at")
          val _cursorIndexOfDeletedAt: Int = getColumnIndexOrThrow(_cursor, "deleted_at")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _result: MutableList<ConversationEntity> = ArrayList<ConversationEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item_1: ConversationEntity
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpAccountId: Long
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId)
            val _tmpTenantId: Long
            _tmpTenantId = _cursor.getLong(_cursorIndexOfTenantId)
            val _tmpType: ConversationType
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfType)
            _tmpType = converters.toConversationType(_tmp)
            val _tmpPeerUserId: Long?
            if (_cursor.isNull(_cursorIndexOfPeerUserId)) {
              _tmpPeerUserId = null
            } else {
              _tmpPeerUserId = _cursor.getLong(_cursorIndexOfPeerUserId)
            }
            val _tmpGroupId: Long?
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId)
            }
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpLastMessage: String?
            if (_cursor.isNull(_cursorIndexOfLastMessage)) {
              _tmpLastMessage = null
            } else {
              _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage)
            }
            val _tmpLastMessageType: MessageType?
            val _tmp_1: String?
            if (_cursor.isNull(_cursorIndexOfLastMessageType)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLastMessageType)
            }
            _tmpLastMessageType = if (_tmp_1 == null) null else converters.toMessageType(_tmp_1)
            val _tmpLastMessageAt: Long?
            if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
              _tmpLastMessageAt = null
            } else {
              _tmpLastMessageAt = _cursor.getLong(_cursorIndexOfLastMessageAt)
            }
            val _tmpLastMsgAtMe: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfLastMsgAtMe)
            _tmpLastMsgAtMe = _tmp_2 != 0
            val _tmpLastSeq: Long
            _tmpLastSeq = _cursor.getLong(_cursorIndexOfLastSeq)
            val _tmpReadSeq: Long
            _tmpReadSeq = _cursor.getLong(_cursorIndexOfReadSeq)
            val _tmpUnreadCount: Int
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount)
            val _tmpIsOfficial: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsOfficial)
            _tmpIsOfficial = _tmp_3 != 0
            val _tmpIsPinned: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned)
            _tmpIsPinned = _tmp_4 != 0
            val _tmpIsMuted: Boolean
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsMuted)
            _tmpIsMuted = _tmp_5 != 0
            val _tmpMutedUntil: Long?
            if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
              _tmpMutedUntil = null
            } else {
              _tmpMutedUntil = _cursor.getLong(_cursorIndexOfMutedUntil)
            }
            val _tmpIsArchived: Boolean
            val _tmp_6: Int
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsArchived)
            _tmpIsArchived = _tmp_6 != 0
            val _tmpDraft: String?
            if (_cursor.isNull(_cursorIndexOfDraft)) {
              _tmpDraft = null
            } else {
              _tmpDraft = _cursor.getString(_cursorIndexOfDraft)
            }
            val _tmpClearedSeq: Long
            _tmpClearedSeq = _cursor.getLong(_cursorIndexOfClearedSeq)
            val _tmpPeerLastReadSeq: Long
            _tmpPeerLastReadSeq = _cursor.getLong(_cursorIndexOfPeerLastReadSeq)
            val _tmpPeerLastReadAt: Long?
            if (_cursor.isNull(_cursorIndexOfPeerLastReadAt)) {
              _tmpPeerLastReadAt = null
            } else {
              _tmpPeerLastReadAt = _cursor.getLong(_cursorIndexOfPeerLastReadAt)
            }
            val _tmpDeletedAt: Long?
            if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
              _tmpDeletedAt = null
            } else {
              _tmpDeletedAt = _cursor.getLong(_cursorIndexOfDeletedAt)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            _item_1 = ConversationEntity(_tmpId,_tmpAccountId,_tmpTenantId,_tmpType,_tmpPeerUserId,_tmpGroupId,_tmpTitle,_tmpAvatar,_tmpLastMessage,_tmpLastMessageType,_tmpLastMessageAt,_tmpLastMsgAtMe,_tmpLastSeq,_tmpReadSeq,_tmpUnreadCount,_tmpIsOfficial,_tmpIsPinned,_tmpIsMuted,_tmpMutedUntil,_tmpIsArchived,_tmpDraft,_tmpClearedSeq,_tmpPeerLastReadSeq,_tmpPeerLastReadAt,_tmpDeletedAt,_tmpCreatedAt,_tmpUpdatedAt)
            _result.add(_item_1)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Finds the account's one-to-one conversation with a given peer, using the text literal 'SINGLE'
   * against the stored type name. There is no deleted_at or is_archived filter, so a soft-deleted
   * or archived conversation is still returned. LIMIT 1 has no ORDER BY, so if several rows match,
   * which one is returned is not defined.
   */
  public override suspend fun getSingleByPeerUserId(accountId: Long, peerUserId: Long):
      ConversationEntity? {
    val _sql: String = """
        |
        |        SELECT * FROM conversations
        |        WHERE account_id = ?
        |          AND type = 'SINGLE'
        |          AND peer_user_id = ?
        |        LIMIT 1
        |    
        """.trimMargin()
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, accountId)
    // The two arguments are bound in placeholder order: account first, then peer.
    _argIndex = 2
    _statement.bindLong(_argIndex, peerUserId)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<ConversationEntity?> {
      public override fun call(): ConversationEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfAccountId: Int = getColumnIndexOrThrow(_cursor, "account_id")
          val _cursorIndexOfTenantId: Int = getColumnIndexOrThrow(_cursor, "tenant_id")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfPeerUserId: Int = getColumnIndexOrThrow(_cursor, "peer_user_id")
          val _cursorIndexOfGroupId: Int = getColumnIndexOrThrow(_cursor, "group_id")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfAvatar: Int = getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfLastMessage: Int = getColumnIndexOrThrow(_cursor, "last_message")
          val _cursorIndexOfLastMessageType: Int = getColumnIndexOrThrow(_cursor, "last_message_type")
          val _cursorIndexOfLastMessageAt: Int = getColumnIndexOrThrow(_cursor, "last_message_at")
          val _cursorIndexOfLastMsgAtMe: Int = getColumnIndexOrThrow(_cursor, "last_msg_at_me")
          val _cursorIndexOfLastSeq: Int = getColumnIndexOrThrow(_cursor, "last_seq")
          val _cursorIndexOfReadSeq: Int = getColumnIndexOrThrow(_cursor, "read_seq")
          val _cursorIndexOfUnreadCount: Int = getColumnIndexOrThrow(_cursor, "unread_count")
          val _cursorIndexOfIsOfficial: Int = getColumnIndexOrThrow(_cursor, "is_official")
          val _cursorIndexOfIsPinned: Int = getColumnIndexOrThrow(_cursor, "is_pinned")
          val _cursorIndexOfIsMuted: Int = getColumnIndexOrThrow(_cursor, "is_muted")
          val _cursorIndexOfMutedUntil: Int = getColumnIndexOrThrow(_cursor, "muted_until")
          val _cursorIndexOfIsArchived: Int = getColumnIndexOrThrow(_cursor, "is_archived")
          val _cursorIndexOfDraft: Int = getColumnIndexOrThrow(_cursor, "draft")
          val _cursorIndexOfClearedSeq: Int = getColumnIndexOrThrow(_cursor, "cleared_seq")
          val _cursorIndexOfPeerLastReadSeq: Int = getColumnIndexOrThrow(_cursor, "peer_last_read_seq")
          val _cursorIndexOfPeerLastReadAt: Int = getColumnIndexOrThrow(_cursor, "peer_last_read_at")
          val _cursorIndexOfDeletedAt: Int = getColumnIndexOrThrow(_cursor, "deleted_at")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _result: ConversationEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpAccountId: Long
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId)
            val _tmpTenantId: Long
            _tmpTenantId = _cursor.getLong(_cursorIndexOfTenantId)
            val _tmpType: ConversationType
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfType)
            _tmpType = converters.toConversationType(_tmp)
            val _tmpPeerUserId: Long?
            if (_cursor.isNull(_cursorIndexOfPeerUserId)) {
              _tmpPeerUserId = null
            } else {
              _tmpPeerUserId = _cursor.getLong(_cursorIndexOfPeerUserId)
            }
            val _tmpGroupId: Long?
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId)
            }
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpLastMessage: String?
            if (_cursor.isNull(_cursorIndexOfLastMessage)) {
              _tmpLastMessage = null
            } else {
              _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage)
            }
            val _tmpLastMessageType: MessageType?
            val _tmp_1: String?
            if (_cursor.isNull(_cursorIndexOfLastMessageType)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLastMessageType)
            }
            _tmpLastMessageType = if (_tmp_1 == null) null else converters.toMessageType(_tmp_1)
            val _tmpLastMessageAt: Long?
            if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
              _tmpLastMessageAt = null
            } else {
              _tmpLastMessageAt = _cursor.getLong(_cursorIndexOfLastMessageAt)
            }
            val _tmpLastMsgAtMe: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfLastMsgAtMe)
            _tmpLastMsgAtMe = _tmp_2 != 0
            val _tmpLastSeq: Long
            _tmpLastSeq = _cursor.getLong(_cursorIndexOfLastSeq)
            val _tmpReadSeq: Long
            _tmpReadSeq = _cursor.getLong(_cursorIndexOfReadSeq)
            val _tmpUnreadCount: Int
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount)
            val _tmpIsOfficial: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsOfficial)
            _tmpIsOfficial = _tmp_3 != 0
            val _tmpIsPinned: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned)
            _tmpIsPinned = _tmp_4 != 0
            val _tmpIsMuted: Boolean
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsMuted)
            _tmpIsMuted = _tmp_5 != 0
            val _tmpMutedUntil: Long?
            if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
              _tmpMutedUntil = null
            } else {
              _tmpMutedUntil = _cursor.getLong(_cursorIndexOfMutedUntil)
            }
            val _tmpIsArchived: Boolean
            val _tmp_6: Int
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsArchived)
            _tmpIsArchived = _tmp_6 != 0
            val _tmpDraft: String?
            if (_cursor.isNull(_cursorIndexOfDraft)) {
              _tmpDraft = null
            } else {
              _tmpDraft = _cursor.getString(_cursorIndexOfDraft)
            }
            val _tmpClearedSeq: Long
            _tmpClearedSeq = _cursor.getLong(_cursorIndexOfClearedSeq)
            val _tmpPeerLastReadSeq: Long
            _tmpPeerLastReadSeq = _cursor.getLong(_cursorIndexOfPeerLastReadSeq)
            val _tmpPeerLastReadAt: Long?
            if (_cursor.isNull(_cursorIndexOfPeerLastReadAt)) {
              _tmpPeerLastReadAt = null
            } else {
              _tmpPeerLastReadAt = _cursor.getLong(_cursorIndexOfPeerLastReadAt)
            }
            val _tmpDeletedAt: Long?
            if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
              _tmpDeletedAt = null
            } else {
              _tmpDeletedAt = _cursor.getLong(_cursorIndexOfDeletedAt)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            _result = ConversationEntity(_tmpId,_tmpAccountId,_tmpTenantId,_tmpType,_tmpPeerUserId,_tmpGroupId,_tmpTitle,_tmpAvatar,_tmpLastMessage,_tmpLastMessageType,_tmpLastMessageAt,_tmpLastMsgAtMe,_tmpLastSeq,_tmpReadSeq,_tmpUnreadCount,_tmpIsOfficial,_tmpIsPinned,_tmpIsMuted,_tmpMutedUntil,_tmpIsArchived,_tmpDraft,_tmpClearedSeq,_tmpPeerLastReadSeq,_tmpPeerLastReadAt,_tmpDeletedAt,_tmpCreatedAt,_tmpUpdatedAt)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Finds a live conversation for the group. There is no account filter, so if several accounts
   * hold a live row for the same group, LIMIT 1 without ORDER BY returns one of them, and which
   * one is not defined.
   */
  public override suspend fun getByGroupId(groupId: Long): ConversationEntity? {
    val _sql: String = "SELECT * FROM conversations WHERE group_id = ? AND deleted_at IS NULL LIMIT 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, groupId)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<ConversationEntity?> {
      public override fun call(): ConversationEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfAccountId: Int = getColumnIndexOrThrow(_cursor, "account_id")
          val _cursorIndexOfTenantId: Int = getColumnIndexOrThrow(_cursor, "tenant_id")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfPeerUserId: Int = getColumnIndexOrThrow(_cursor, "peer_user_id")
          val _cursorIndexOfGroupId: Int = getColumnIndexOrThrow(_cursor, "group_id")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfAvatar: Int = getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfLastMessage: Int = getColumnIndexOrThrow(_cursor, "last_message")
          val _cursorIndexOfLastMessageType: Int = getColumnIndexOrThrow(_cursor, "last_message_type")
          val _cursorIndexOfLastMessageAt: Int = getColumnIndexOrThrow(_cursor, "last_message_at")
          val _cursorIndexOfLastMsgAtMe: Int = getColumnIndexOrThrow(_cursor, "last_msg_at_me")
          val _cursorIndexOfLastSeq: Int = getColumnIndexOrThrow(_cursor, "last_seq")
          val _cursorIndexOfReadSeq: Int = getColumnIndexOrThrow(_cursor, "read_seq")
          val _cursorIndexOfUnreadCount: Int = getColumnIndexOrThrow(_cursor, "unread_count")
          val _cursorIndexOfIsOfficial: Int = getColumnIndexOrThrow(_cursor, "is_official")
          val _cursorIndexOfIsPinned: Int = getColumnIndexOrThrow(_cursor, "is_pinned")
          val _cursorIndexOfIsMuted: Int = getColumnIndexOrThrow(_cursor, "is_muted")
          val _cursorIndexOfMutedUntil: Int = getColumnIndexOrThrow(_cursor, "muted_until")
          val _cursorIndexOfIsArchived: Int = getColumnIndexOrThrow(_cursor, "is_archived")
          val _cursorIndexOfDraft: Int = getColumnIndexOrThrow(_cursor, "draft")
          val _cursorIndexOfClearedSeq: Int = getColumnIndexOrThrow(_cursor, "cleared_seq")
          val _cursorIndexOfPeerLastReadSeq: Int = getColumnIndexOrThrow(_cursor, "peer_last_read_seq")
          val _cursorIndexOfPeerLastReadAt: Int = getColumnIndexOrThrow(_cursor, "peer_last_read_at")
          val _cursorIndexOfDeletedAt: Int = getColumnIndexOrThrow(_cursor, "deleted_at")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _result: ConversationEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpAccountId: Long
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId)
            val _tmpTenantId: Long
            _tmpTenantId = _cursor.getLong(_cursorIndexOfTenantId)
            val _tmpType: ConversationType
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfType)
            _tmpType = converters.toConversationType(_tmp)
            val _tmpPeerUserId: Long?
            if (_cursor.isNull(_cursorIndexOfPeerUserId)) {
              _tmpPeerUserId = null
            } else {
              _tmpPeerUserId = _cursor.getLong(_cursorIndexOfPeerUserId)
            }
            val _tmpGroupId: Long?
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId)
            }
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpLastMessage: String?
            if (_cursor.isNull(_cursorIndexOfLastMessage)) {
              _tmpLastMessage = null
            } else {
              _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage)
            }
            val _tmpLastMessageType: MessageType?
            val _tmp_1: String?
            if (_cursor.isNull(_cursorIndexOfLastMessageType)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLastMessageType)
            }
            _tmpLastMessageType = if (_tmp_1 == null) null else converters.toMessageType(_tmp_1)
            val _tmpLastMessageAt: Long?
            if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
              _tmpLastMessageAt = null
            } else {
              _tmpLastMessageAt = _cursor.getLong(_cursorIndexOfLastMessageAt)
            }
            val _tmpLastMsgAtMe: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfLastMsgAtMe)
            _tmpLastMsgAtMe = _tmp_2 != 0
            val _tmpLastSeq: Long
            _tmpLastSeq = _cursor.getLong(_cursorIndexOfLastSeq)
            val _tmpReadSeq: Long
            _tmpReadSeq = _cursor.getLong(_cursorIndexOfReadSeq)
            val _tmpUnreadCount: Int
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount)
            val _tmpIsOfficial: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsOfficial)
            _tmpIsOfficial = _tmp_3 != 0
            val _tmpIsPinned: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned)
            _tmpIsPinned = _tmp_4 != 0
            val _tmpIsMuted: Boolean
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsMuted)
            _tmpIsMuted = _tmp_5 != 0
            val _tmpMutedUntil: Long?
            if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
              _tmpMutedUntil = null
            } else {
              _tmpMutedUntil = _cursor.getLong(_cursorIndexOfMutedUntil)
            }
            val _tmpIsArchived: Boolean
            val _tmp_6: Int
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsArchived)
            _tmpIsArchived = _tmp_6 != 0
            val _tmpDraft: String?
            if (_cursor.isNull(_cursorIndexOfDraft)) {
              _tmpDraft = null
            } else {
              _tmpDraft = _cursor.getString(_cursorIndexOfDraft)
            }
            val _tmpClearedSeq: Long
            _tmpClearedSeq = _cursor.getLong(_cursorIndexOfClearedSeq)
            val _tmpPeerLastReadSeq: Long
            _tmpPeerLastReadSeq = _cursor.getLong(_cursorIndexOfPeerLastReadSeq)
            val _tmpPeerLastReadAt: Long?
            if (_cursor.isNull(_cursorIndexOfPeerLastReadAt)) {
              _tmpPeerLastReadAt = null
            } else {
              _tmpPeerLastReadAt = _cursor.getLong(_cursorIndexOfPeerLastReadAt)
            }
            val _tmpDeletedAt: Long?
            if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
              _tmpDeletedAt = null
            } else {
              _tmpDeletedAt = _cursor.getLong(_cursorIndexOfDeletedAt)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            _result = ConversationEntity(_tmpId,_tmpAccountId,_tmpTenantId,_tmpType,_tmpPeerUserId,_tmpGroupId,_tmpTitle,_tmpAvatar,_tmpLastMessage,_tmpLastMessageType,_tmpLastMessageAt,_tmpLastMsgAtMe,_tmpLastSeq,_tmpReadSeq,_tmpUnreadCount,_tmpIsOfficial,_tmpIsPinned,_tmpIsMuted,_tmpMutedUntil,_tmpIsArchived,_tmpDraft,_tmpClearedSeq,_tmpPeerLastReadSeq,_tmpPeerLastReadAt,_tmpDeletedAt,_tmpCreatedAt,_tmpUpdatedAt)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Every write method from here on uses the same pattern. It acquires the shared statement, binds
   * all placeholders by position, and runs the statement in a transaction on Room's transaction
   * executor. It releases the statement in the outer finally, so the shared slot frees up even
   * when the update throws. The changed-row count is discarded, so an unknown id passes silently.
   */
  public override suspend fun updateLastMessage(
    conversationId: Long,
    lastMessage: String?,
    lastMessageType: String?,
    lastMessageAt: Long,
    lastSeq: Long,
    updatedAt: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateLastMessage.acquire()
      var _argIndex: Int = 1
      // A null argument binds SQL NULL, which clears the column rather than keeping the stored
      // text.
      if (lastMessage == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, lastMessage)
      }
      _argIndex = 2
      if (lastMessageType == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, lastMessageType)
      }
      _argIndex = 3
      _stmt.bindLong(_argIndex, lastMessageAt)
      _argIndex = 4
      _stmt.bindLong(_argIndex, lastSeq)
      _argIndex = 5
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 6
      _stmt.bindLong(_argIndex, conversationId)
      // The outer try exists only for the release. In the inner one, endTransaction runs after a
      // failure and rolls back, because setTransactionSuccessful was skipped.
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateLastMessage.release(_stmt)
      }
    }
  })

  /**
   * Sets read_seq to exactly the given value, so it can move backward. unread_count is not
   * recomputed from it; only updateUnreadCount, the sync methods and clearAllMessages change that
   * column.
   */
  public override suspend fun updateLastReadSeq(conversationId: Long, lastReadSeq: Long): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateLastReadSeq.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, lastReadSeq)
      _argIndex = 2
      _stmt.bindLong(_argIndex, conversationId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateLastReadSeq.release(_stmt)
      }
    }
  })

  /**
   * A null draft clears the column; any other string is stored as given.
   */
  public override suspend fun updateDraft(conversationId: Long, draft: String?): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateDraft.acquire()
      var _argIndex: Int = 1
      if (draft == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, draft)
      }
      _argIndex = 2
      _stmt.bindLong(_argIndex, conversationId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateDraft.release(_stmt)
      }
    }
  })

  /**
   * Matches by conversation id and writes updated_at as well, unlike the group-info updates, which
   * match by group_id. The title is non-null here, so this method cannot clear it.
   */
  public override suspend fun updateTitle(
    conversationId: Long,
    title: String,
    updatedAt: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateTitle.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, title)
      _argIndex = 2
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindLong(_argIndex, conversationId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateTitle.release(_stmt)
      }
    }
  })

  /**
   * Stamps deleted_at with the given time, matching by id across all accounts. Calling it again
   * overwrites the earlier stamp.
   */
  public override suspend fun softDelete(conversationId: Long, deletedAt: Long): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfSoftDelete.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, deletedAt)
      _argIndex = 2
      _stmt.bindLong(_argIndex, conversationId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfSoftDelete.release(_stmt)
      }
    }
  })

  /**
   * Binds deletedAt, then the id, then accountId, following the placeholder order in the SQL
   * rather than the parameter order of this method.
   */
  public override suspend fun softDeleteForAccount(
    conversationId: Long,
    accountId: Long,
    deletedAt: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfSoftDeleteForAccount.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, deletedAt)
      _argIndex = 2
      _stmt.bindLong(_argIndex, conversationId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, accountId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfSoftDeleteForAccount.release(_stmt)
      }
    }
  })

  /**
   * Removes the row outright, by id across all accounts.
   */
  public override suspend fun deleteById(conversationId: Long): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteById.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, conversationId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteById.release(_stmt)
      }
    }
  })

  /**
   * Nothing to bind. This empties the whole table for every account in one transaction.
   */
  public override suspend fun deleteAll(): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAll.acquire()
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteAll.release(_stmt)
      }
    }
  })

  /**
   * Binds seven placeholders: preview text, type text, time, at-me flag as 1 or 0, lastSeq,
   * updatedAt, then the id last for the WHERE clause. The unread increment and the clearing of
   * deleted_at happen in the SQL, so neither has a parameter. Example: a row with unread 2,
   * deleted_at set and last_seq 9, given lastSeq 10, ends with unread 3, deleted_at NULL and
   * last_seq 10.
   */
  public override suspend fun updateOnNewMessage(
    conversationId: Long,
    lastMessage: String?,
    lastMessageType: String?,
    lastMessageAt: Long,
    lastMsgAtMe: Boolean,
    lastSeq: Long,
    updatedAt: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateOnNewMessage.acquire()
      var _argIndex: Int = 1
      if (lastMessage == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, lastMessage)
      }
      _argIndex = 2
      if (lastMessageType == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, lastMessageType)
      }
      _argIndex = 3
      _stmt.bindLong(_argIndex, lastMessageAt)
      _argIndex = 4
      val _tmp: Int = if (lastMsgAtMe) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 5
      _stmt.bindLong(_argIndex, lastSeq)
      _argIndex = 6
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 7
      _stmt.bindLong(_argIndex, conversationId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateOnNewMessage.release(_stmt)
      }
    }
  })

  /**
   * lastSeq fills placeholders 1 and 2, and updatedAt fills 3 and 4, because each CASE uses its
   * value once to compare and once to assign. The id comes last.
   */
  public override suspend fun advanceLastSeq(conversationId: Long, lastSeq: Long, updatedAt: Long):
      Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfAdvanceLastSeq.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, lastSeq)
      _argIndex = 2
      _stmt.bindLong(_argIndex, lastSeq)
      _argIndex = 3
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 4
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 5
      _stmt.bindLong(_argIndex, conversationId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfAdvanceLastSeq.release(_stmt)
      }
    }
  })

  /**
   * Binds six placeholders; lastMessageAt may be null and then clears the stored time. last_seq,
   * unread_count and deleted_at are untouched.
   */
  public override suspend fun updatePreviewOnly(
    conversationId: Long,
    lastMessage: String?,
    lastMessageType: String?,
    lastMessageAt: Long?,
    lastMsgAtMe: Boolean,
    updatedAt: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdatePreviewOnly.acquire()
      var _argIndex: Int = 1
      if (lastMessage == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, lastMessage)
      }
      _argIndex = 2
      if (lastMessageType == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, lastMessageType)
      }
      _argIndex = 3
      if (lastMessageAt == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, lastMessageAt)
      }
      _argIndex = 4
      val _tmp: Int = if (lastMsgAtMe) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 5
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 6
      _stmt.bindLong(_argIndex, conversationId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdatePreviewOnly.release(_stmt)
      }
    }
  })

  /**
   * Applies a preview only if the row's last_message_at still equals expectedLastMessageAt. If it
   * does not, nothing changes and no error is raised, and since the row count is discarded, the
   * caller cannot tell the two outcomes apart. The new values fill placeholders 1 to 5 and the id
   * fills 6.
   */
  public override suspend fun updatePreviewOnlyIfCurrent(
    conversationId: Long,
    expectedLastMessageAt: Long?,
    lastMessage: String?,
    lastMessageType: String?,
    lastMessageAt: Long?,
    lastMsgAtMe: Boolean,
    updatedAt: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdatePreviewOnlyIfCurrent.acquire()
      var _argIndex: Int = 1
      if (lastMessage == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, lastMessage)
      }
      _argIndex = 2
      if (lastMessageType == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, lastMessageType)
      }
      _argIndex = 3
      if (lastMessageAt == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, lastMessageAt)
      }
      _argIndex = 4
      val _tmp: Int = if (lastMsgAtMe) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 5
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 6
      _stmt.bindLong(_argIndex, conversationId)
      _argIndex = 7
      // The expected time fills placeholder 7 for the equality test and placeholder 8 for the
      // "both NULL" test. A null expectation therefore matches only a row whose last_message_at is
      // NULL.
      if (expectedLastMessageAt == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, expectedLastMessageAt)
      }
      _argIndex = 8
      if (expectedLastMessageAt == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, expectedLastMessageAt)
      }
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdatePreviewOnlyIfCurrent.release(_stmt)
      }
    }
  })

  /**
   * Placeholder order: lastSeq, unreadCount, lastReadSeq, the three flags as 1 or 0, draft,
   * clearedSeq, lastMessageAt, lastSeq again for the deleted_at test, updatedAt, and the id.
   * Example: a row with last_seq 40 and deleted_at set, synced with lastSeq 45 and unreadCount 2,
   * ends with last_seq 45, unread 2 and deleted_at NULL.
   */
  public override suspend fun updateSyncMetadata(
    conversationId: Long,
    lastSeq: Long,
    unreadCount: Int,
    lastReadSeq: Long,
    pinned: Boolean,
    muted: Boolean,
    archived: Boolean,
    draft: String?,
    clearedSeq: Long,
    lastMessageAt: Long?,
    updatedAt: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateSyncMetadata.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, lastSeq)
      _argIndex = 2
      _stmt.bindLong(_argIndex, unreadCount.toLong())
      _argIndex = 3
      _stmt.bindLong(_argIndex, lastReadSeq)
      _argIndex = 4
      val _tmp: Int = if (pinned) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 5
      val _tmp_1: Int = if (muted) 1 else 0
      _stmt.bindLong(_argIndex, _tmp_1.toLong())
      _argIndex = 6
      val _tmp_2: Int = if (archived) 1 else 0
      _stmt.bindLong(_argIndex, _tmp_2.toLong())
      _argIndex = 7
      if (draft == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, draft)
      }
      _argIndex = 8
      _stmt.bindLong(_argIndex, clearedSeq)
      _argIndex = 9
      if (lastMessageAt == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, lastMessageAt)
      }
      _argIndex = 10
      // Second use of lastSeq, compared against the row's old last_seq to decide whether
      // deleted_at is cleared.
      _stmt.bindLong(_argIndex, lastSeq)
      _argIndex = 11
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 12
      _stmt.bindLong(_argIndex, conversationId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateSyncMetadata.release(_stmt)
      }
    }
  })

  /**
   * Same bindings as updateSyncMetadata, plus accountId at position 13. It returns the changed-row
   * count: 1 when the row exists for that account, 0 otherwise.
   */
  public override suspend fun updateSyncMetadataForAccount(
    conversationId: Long,
    accountId: Long,
    lastSeq: Long,
    unreadCount: Int,
    lastReadSeq: Long,
    pinned: Boolean,
    muted: Boolean,
    archived: Boolean,
    draft: String?,
    clearedSeq: Long,
    lastMessageAt: Long?,
    updatedAt: Long,
  ): Int = CoroutinesRoom.execute(__db, true, object : Callable<Int> {
    public override fun call(): Int {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateSyncMetadataForAccount.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, lastSeq)
      _argIndex = 2
      _stmt.bindLong(_argIndex, unreadCount.toLong())
      _argIndex = 3
      _stmt.bindLong(_argIndex, lastReadSeq)
      _argIndex = 4
      val _tmp: Int = if (pinned) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 5
      val _tmp_1: Int = if (muted) 1 else 0
      _stmt.bindLong(_argIndex, _tmp_1.toLong())
      _argIndex = 6
      val _tmp_2: Int = if (archived) 1 else 0
      _stmt.bindLong(_argIndex, _tmp_2.toLong())
      _argIndex = 7
      if (draft == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, draft)
      }
      _argIndex = 8
      _stmt.bindLong(_argIndex, clearedSeq)
      _argIndex = 9
      if (lastMessageAt == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, lastMessageAt)
      }
      _argIndex = 10
      _stmt.bindLong(_argIndex, lastSeq)
      _argIndex = 11
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 12
      _stmt.bindLong(_argIndex, conversationId)
      _argIndex = 13
      _stmt.bindLong(_argIndex, accountId)
      try {
        __db.beginTransaction()
        try {
          // Number of rows changed, so callers can tell whether the conversation exists for the account
          val _result: Int = _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
          // Returning from inside the inner try still runs endTransaction, then the outer release,
          // in that order, before the value reaches the caller.
          return _result
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateSyncMetadataForAccount.release(_stmt)
      }
    }
  })

  /**
   * Sets cleared_seq for one conversation to the given value. clearAllMessages instead copies each
   * row's own last_seq into it, for a whole account.
   */
  public override suspend fun updateClearedSeq(conversationId: Long, clearedSeq: Long): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateClearedSeq.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, clearedSeq)
      _argIndex = 2
      _stmt.bindLong(_argIndex, conversationId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateClearedSeq.release(_stmt)
      }
    }
  })

  /**
   * Resets every conversation of the account in one statement, archived and soft-deleted rows
   * included. No row is deleted, and the list order is kept because last_message_at stays.
   */
  public override suspend fun clearAllMessages(accountId: Long): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfClearAllMessages.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, accountId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfClearAllMessages.release(_stmt)
      }
    }
  })

  /**
   * is_archived decides which of the two list flows shows the row, so changing it moves the row
   * from one list to the other.
   */
  public override suspend fun updateArchived(conversationId: Long, archived: Boolean): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateArchived.acquire()
      var _argIndex: Int = 1
      val _tmp: Int = if (archived) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, conversationId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateArchived.release(_stmt)
      }
    }
  })

  /**
   * A null title or avatar keeps the stored value through COALESCE, so this method can update just
   * one of the two. Every live row for the group, in every account, gets updatedAt even when
   * nothing else changes.
   */
  public override suspend fun updateGroupConversationInfo(
    groupId: Long,
    title: String?,
    avatar: String?,
    updatedAt: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateGroupConversationInfo.acquire()
      var _argIndex: Int = 1
      if (title == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, title)
      }
      _argIndex = 2
      if (avatar == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, avatar)
      }
      _argIndex = 3
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 4
      _stmt.bindLong(_argIndex, groupId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateGroupConversationInfo.release(_stmt)
      }
    }
  })

  /**
   * title fills placeholder 1 for the assignment and 5 to 7 for the three change tests. avatar
   * fills 2 and 8 to 10. Each comparison has its own placeholder, so the same value is bound three
   * times. Rows already holding both values are left alone, updated_at included.
   */
  public override suspend fun updateGroupConversationInfoIfChanged(
    groupId: Long,
    title: String?,
    avatar: String?,
    updatedAt: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateGroupConversationInfoIfChanged.acquire()
      var _argIndex: Int = 1
      if (title == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, title)
      }
      _argIndex = 2
      if (avatar == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, avatar)
      }
      _argIndex = 3
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 4
      _stmt.bindLong(_argIndex, groupId)
      _argIndex = 5
      if (title == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, title)
      }
      _argIndex = 6
      if (title == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, title)
      }
      _argIndex = 7
      if (title == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, title)
      }
      _argIndex = 8
      if (avatar == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, avatar)
      }
      _argIndex = 9
      if (avatar == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, avatar)
      }
      _argIndex = 10
      if (avatar == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, avatar)
      }
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateGroupConversationInfoIfChanged.release(_stmt)
      }
    }
  })

  /**
   * Same as updateGroupConversationInfoIfChanged, with accountId at position 5. The title
   * comparisons therefore move to 6 to 8 and the avatar ones to 9 to 11.
   */
  public override suspend fun updateGroupConversationInfoIfChangedForAccount(
    groupId: Long,
    accountId: Long,
    title: String?,
    avatar: String?,
    updatedAt: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement =
          __preparedStmtOfUpdateGroupConversationInfoIfChangedForAccount.acquire()
      var _argIndex: Int = 1
      if (title == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, title)
      }
      _argIndex = 2
      if (avatar == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, avatar)
      }
      _argIndex = 3
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 4
      _stmt.bindLong(_argIndex, groupId)
      _argIndex = 5
      _stmt.bindLong(_argIndex, accountId)
      _argIndex = 6
      if (title == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, title)
      }
      _argIndex = 7
      if (title == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, title)
      }
      _argIndex = 8
      if (title == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, title)
      }
      _argIndex = 9
      if (avatar == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, avatar)
      }
      _argIndex = 10
      if (avatar == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, avatar)
      }
      _argIndex = 11
      if (avatar == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, avatar)
      }
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateGroupConversationInfoIfChangedForAccount.release(_stmt)
      }
    }
  })

  /**
   * The main list sorts by is_pinned first, so pinning moves the row into the top group. The
   * archived list ignores the flag.
   */
  public override suspend fun updatePinned(conversationId: Long, pinned: Boolean): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdatePinned.acquire()
      var _argIndex: Int = 1
      val _tmp: Int = if (pinned) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, conversationId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdatePinned.release(_stmt)
      }
    }
  })

  /**
   * Muted rows drop out of getTotalUnreadCount. muted_until is not read or written here.
   */
  public override suspend fun updateMuted(conversationId: Long, muted: Boolean): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateMuted.acquire()
      var _argIndex: Int = 1
      val _tmp: Int = if (muted) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, conversationId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateMuted.release(_stmt)
      }
    }
  })

  /**
   * Sets an absolute value, replacing any count built up by updateOnNewMessage.
   */
  public override suspend fun updateUnreadCount(conversationId: Long, unreadCount: Int): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateUnreadCount.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, unreadCount.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, conversationId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateUnreadCount.release(_stmt)
      }
    }
  })

  /**
   * Adds up unread_count over the account's live, unmuted rows. Archived rows still count.
   * COALESCE turns the NULL that SUM returns over zero rows into 0. Example: live rows with 2, 5
   * (muted) and 3 give 5. Only is_muted is checked, not muted_until.
   */
  public override suspend fun getTotalUnreadCount(accountId: Long): Int {
    val _sql: String = "SELECT COALESCE(SUM(unread_count), 0) FROM conversations WHERE account_id = ? AND deleted_at IS NULL AND is_muted = 0"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, accountId)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<Int> {
      public override fun call(): Int {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: Int
          // An aggregate query always yields one row, so the else branch only guards an empty
          // cursor.
          if (_cursor.moveToFirst()) {
            val _tmp: Int
            // Column 0 holds the single aggregate value, read as a 32-bit Int.
            _tmp = _cursor.getInt(0)
            _result = _tmp
          } else {
            _result = 0
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Emits whether the account has at least one live row flagged is_official; archived rows count.
   * It re-evaluates after any write to conversations, so an unchanged answer can be emitted again.
   */
  public override fun observeHasOfficialConversation(accountId: Long): Flow<Boolean> {
    val _sql: String = """
        |
        |        SELECT EXISTS(
        |            SELECT 1 FROM conversations
        |            WHERE account_id = ? AND deleted_at IS NULL AND is_official = 1
        |        )
        |    
        """.trimMargin()
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, accountId)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("conversations"), object : Callable<Boolean> {
      public override fun call(): Boolean {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: Boolean
          if (_cursor.moveToFirst()) {
            val _tmp: Int
            _tmp = _cursor.getInt(0)
            // EXISTS yields 1 or 0, so this is true exactly when a matching row exists.
            _result = _tmp != 0
          } else {
            _result = false
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Overwrites peer_last_read_seq and peer_last_read_at for the conversation. There is no
   * comparison with the stored seq, so the last call wins.
   */
  public override suspend fun updatePeerReadReceipt(
    conversationId: Long,
    seq: Long,
    readAt: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdatePeerReadReceipt.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, seq)
      _argIndex = 2
      _stmt.bindLong(_argIndex, readAt)
      _argIndex = 3
      _stmt.bindLong(_argIndex, conversationId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdatePeerReadReceipt.release(_stmt)
      }
    }
  })

  /**
   * Ranks the account's live rows, archived ones included. Pinned rows come first, then rows with
   * any unread messages (an unread count of 1 ties with 50), then newest last_message_at with
   * NULLs last. Example: an unpinned row with unread 3 from yesterday ranks above an unpinned row
   * with unread 0 from today.
   */
  public override suspend fun getConversationsByPriority(accountId: Long, limit: Int):
      List<ConversationEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM conversations
        |        WHERE account_id = ? AND deleted_at IS NULL
        |        ORDER BY is_pinned DESC,
        |                 CASE WHEN unread_count > 0 THEN 1 ELSE 0 END DESC,
        |                 last_message_at DESC
        |        LIMIT ?
        |    
        """.trimMargin()
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, accountId)
    _argIndex = 2
    // SQLite treats a negative LIMIT as no limit, so -1 returns every matching row. A limit of 0
    // returns an empty list.
    _statement.bindLong(_argIndex, limit.toLong())
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<ConversationEntity>> {
      public override fun call(): List<ConversationEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfAccountId: Int = getColumnIndexOrThrow(_cursor, "account_id")
          val _cursorIndexOfTenantId: Int = getColumnIndexOrThrow(_cursor, "tenant_id")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfPeerUserId: Int = getColumnIndexOrThrow(_cursor, "peer_user_id")
          val _cursorIndexOfGroupId: Int = getColumnIndexOrThrow(_cursor, "group_id")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfAvatar: Int = getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfLastMessage: Int = getColumnIndexOrThrow(_cursor, "last_message")
          val _cursorIndexOfLastMessageType: Int = getColumnIndexOrThrow(_cursor, "last_message_type")
          val _cursorIndexOfLastMessageAt: Int = getColumnIndexOrThrow(_cursor, "last_message_at")
          val _cursorIndexOfLastMsgAtMe: Int = getColumnIndexOrThrow(_cursor, "last_msg_at_me")
          val _cursorIndexOfLastSeq: Int = getColumnIndexOrThrow(_cursor, "last_seq")
          val _cursorIndexOfReadSeq: Int = getColumnIndexOrThrow(_cursor, "read_seq")
          val _cursorIndexOfUnreadCount: Int = getColumnIndexOrThrow(_cursor, "unread_count")
          val _cursorIndexOfIsOfficial: Int = getColumnIndexOrThrow(_cursor, "is_official")
          val _cursorIndexOfIsPinned: Int = getColumnIndexOrThrow(_cursor, "is_pinned")
          val _cursorIndexOfIsMuted: Int = getColumnIndexOrThrow(_cursor, "is_muted")
          val _cursorIndexOfMutedUntil: Int = getColumnIndexOrThrow(_cursor, "muted_until")
          val _cursorIndexOfIsArchived: Int = getColumnIndexOrThrow(_cursor, "is_archived")
          val _cursorIndexOfDraft: Int = getColumnIndexOrThrow(_cursor, "draft")
          val _cursorIndexOfClearedSeq: Int = getColumnIndexOrThrow(_cursor, "cleared_seq")
          val _cursorIndexOfPeerLastReadSeq: Int = getColumnIndexOrThrow(_cursor, "peer_last_read_seq")
          val _cursorIndexOfPeerLastReadAt: Int = getColumnIndexOrThrow(_cursor, "peer_last_read_at")
          val _cursorIndexOfDeletedAt: Int = getColumnIndexOrThrow(_cursor, "deleted_at")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _result: MutableList<ConversationEntity> = ArrayList<ConversationEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: ConversationEntity
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpAccountId: Long
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId)
            val _tmpTenantId: Long
            _tmpTenantId = _cursor.getLong(_cursorIndexOfTenantId)
            val _tmpType: ConversationType
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfType)
            _tmpType = converters.toConversationType(_tmp)
            val _tmpPeerUserId: Long?
            if (_cursor.isNull(_cursorIndexOfPeerUserId)) {
              _tmpPeerUserId = null
            } else {
              _tmpPeerUserId = _cursor.getLong(_cursorIndexOfPeerUserId)
            }
            val _tmpGroupId: Long?
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId)
            }
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpLastMessage: String?
            if (_cursor.isNull(_cursorIndexOfLastMessage)) {
              _tmpLastMessage = null
            } else {
              _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage)
            }
            val _tmpLastMessageType: MessageType?
            val _tmp_1: String?
            if (_cursor.isNull(_cursorIndexOfLastMessageType)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLastMessageType)
            }
            _tmpLastMessageType = if (_tmp_1 == null) null else converters.toMessageType(_tmp_1)
            val _tmpLastMessageAt: Long?
            if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
              _tmpLastMessageAt = null
            } else {
              _tmpLastMessageAt = _cursor.getLong(_cursorIndexOfLastMessageAt)
            }
            val _tmpLastMsgAtMe: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfLastMsgAtMe)
            _tmpLastMsgAtMe = _tmp_2 != 0
            val _tmpLastSeq: Long
            _tmpLastSeq = _cursor.getLong(_cursorIndexOfLastSeq)
            val _tmpReadSeq: Long
            _tmpReadSeq = _cursor.getLong(_cursorIndexOfReadSeq)
            val _tmpUnreadCount: Int
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount)
            val _tmpIsOfficial: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsOfficial)
            _tmpIsOfficial = _tmp_3 != 0
            val _tmpIsPinned: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned)
            _tmpIsPinned = _tmp_4 != 0
            val _tmpIsMuted: Boolean
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsMuted)
            _tmpIsMuted = _tmp_5 != 0
            val _tmpMutedUntil: Long?
            if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
              _tmpMutedUntil = null
            } else {
              _tmpMutedUntil = _cursor.getLong(_cursorIndexOfMutedUntil)
            }
            val _tmpIsArchived: Boolean
            val _tmp_6: Int
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsArchived)
            _tmpIsArchived = _tmp_6 != 0
            val _tmpDraft: String?
            if (_cursor.isNull(_cursorIndexOfDraft)) {
              _tmpDraft = null
            } else {
              _tmpDraft = _cursor.getString(_cursorIndexOfDraft)
            }
            val _tmpClearedSeq: Long
            _tmpClearedSeq = _cursor.getLong(_cursorIndexOfClearedSeq)
            val _tmpPeerLastReadSeq: Long
            _tmpPeerLastReadSeq = _cursor.getLong(_cursorIndexOfPeerLastReadSeq)
            val _tmpPeerLastReadAt: Long?
            if (_cursor.isNull(_cursorIndexOfPeerLastReadAt)) {
              _tmpPeerLastReadAt = null
            } else {
              _tmpPeerLastReadAt = _cursor.getLong(_cursorIndexOfPeerLastReadAt)
            }
            val _tmpDeletedAt: Long?
            if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
              _tmpDeletedAt = null
            } else {
              _tmpDeletedAt = _cursor.getLong(_cursorIndexOfDeletedAt)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            _item = ConversationEntity(_tmpId,_tmpAccountId,_tmpTenantId,_tmpType,_tmpPeerUserId,_tmpGroupId,_tmpTitle,_tmpAvatar,_tmpLastMessage,_tmpLastMessageType,_tmpLastMessageAt,_tmpLastMsgAtMe,_tmpLastSeq,_tmpReadSeq,_tmpUnreadCount,_tmpIsOfficial,_tmpIsPinned,_tmpIsMuted,_tmpMutedUntil,_tmpIsArchived,_tmpDraft,_tmpClearedSeq,_tmpPeerLastReadSeq,_tmpPeerLastReadAt,_tmpDeletedAt,_tmpCreatedAt,_tmpUpdatedAt)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Returns the account's newest live conversations by last_message_at, NULLs last. Pinning and
   * unread counts are ignored, and archived rows are included. The same LIMIT rules apply as in
   * getConversationsByPriority.
   */
  public override suspend fun getRecentActiveConversations(accountId: Long, limit: Int):
      List<ConversationEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM conversations
        |        WHERE account_id = ? AND deleted_at IS NULL
        |        ORDER BY last_message_at DESC
        |        LIMIT ?
        |    
        """.trimMargin()
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, accountId)
    _argIndex = 2
    // Bound as the second placeholder, after accountId, following the order in the SQL.
    _statement.bindLong(_argIndex, limit.toLong())
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<ConversationEntity>> {
      public override fun call(): List<ConversationEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfAccountId: Int = getColumnIndexOrThrow(_cursor, "account_id")
          val _cursorIndexOfTenantId: Int = getColumnIndexOrThrow(_cursor, "tenant_id")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfPeerUserId: Int = getColumnIndexOrThrow(_cursor, "peer_user_id")
          val _cursorIndexOfGroupId: Int = getColumnIndexOrThrow(_cursor, "group_id")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfAvatar: Int = getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfLastMessage: Int = getColumnIndexOrThrow(_cursor, "last_message")
          val _cursorIndexOfLastMessageType: Int = getColumnIndexOrThrow(_cursor, "last_message_type")
          val _cursorIndexOfLastMessageAt: Int = getColumnIndexOrThrow(_cursor, "last_message_at")
          val _cursorIndexOfLastMsgAtMe: Int = getColumnIndexOrThrow(_cursor, "last_msg_at_me")
          val _cursorIndexOfLastSeq: Int = getColumnIndexOrThrow(_cursor, "last_seq")
          val _cursorIndexOfReadSeq: Int = getColumnIndexOrThrow(_cursor, "read_seq")
          val _cursorIndexOfUnreadCount: Int = getColumnIndexOrThrow(_cursor, "unread_count")
          val _cursorIndexOfIsOfficial: Int = getColumnIndexOrThrow(_cursor, "is_official")
          val _cursorIndexOfIsPinned: Int = getColumnIndexOrThrow(_cursor, "is_pinned")
          val _cursorIndexOfIsMuted: Int = getColumnIndexOrThrow(_cursor, "is_muted")
          val _cursorIndexOfMutedUntil: Int = getColumnIndexOrThrow(_cursor, "muted_until")
          val _cursorIndexOfIsArchived: Int = getColumnIndexOrThrow(_cursor, "is_archived")
          val _cursorIndexOfDraft: Int = getColumnIndexOrThrow(_cursor, "draft")
          val _cursorIndexOfClearedSeq: Int = getColumnIndexOrThrow(_cursor, "cleared_seq")
          val _cursorIndexOfPeerLastReadSeq: Int = getColumnIndexOrThrow(_cursor, "peer_last_read_seq")
          val _cursorIndexOfPeerLastReadAt: Int = getColumnIndexOrThrow(_cursor, "peer_last_read_at")
          val _cursorIndexOfDeletedAt: Int = getColumnIndexOrThrow(_cursor, "deleted_at")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _result: MutableList<ConversationEntity> = ArrayList<ConversationEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: ConversationEntity
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpAccountId: Long
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId)
            val _tmpTenantId: Long
            _tmpTenantId = _cursor.getLong(_cursorIndexOfTenantId)
            val _tmpType: ConversationType
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfType)
            _tmpType = converters.toConversationType(_tmp)
            val _tmpPeerUserId: Long?
            if (_cursor.isNull(_cursorIndexOfPeerUserId)) {
              _tmpPeerUserId = null
            } else {
              _tmpPeerUserId = _cursor.getLong(_cursorIndexOfPeerUserId)
            }
            val _tmpGroupId: Long?
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId)
            }
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpLastMessage: String?
            if (_cursor.isNull(_cursorIndexOfLastMessage)) {
              _tmpLastMessage = null
            } else {
              _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage)
            }
            val _tmpLastMessageType: MessageType?
            val _tmp_1: String?
            if (_cursor.isNull(_cursorIndexOfLastMessageType)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLastMessageType)
            }
            _tmpLastMessageType = if (_tmp_1 == null) null else converters.toMessageType(_tmp_1)
            val _tmpLastMessageAt: Long?
            if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
              _tmpLastMessageAt = null
            } else {
              _tmpLastMessageAt = _cursor.getLong(_cursorIndexOfLastMessageAt)
            }
            val _tmpLastMsgAtMe: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfLastMsgAtMe)
            _tmpLastMsgAtMe = _tmp_2 != 0
            val _tmpLastSeq: Long
            _tmpLastSeq = _cursor.getLong(_cursorIndexOfLastSeq)
            val _tmpReadSeq: Long
            _tmpReadSeq = _cursor.getLong(_cursorIndexOfReadSeq)
            val _tmpUnreadCount: Int
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount)
            val _tmpIsOfficial: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsOfficial)
            _tmpIsOfficial = _tmp_3 != 0
            val _tmpIsPinned: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPinned)
            _tmpIsPinned = _tmp_4 != 0
            val _tmpIsMuted: Boolean
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsMuted)
            _tmpIsMuted = _tmp_5 != 0
            val _tmpMutedUntil: Long?
            if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
              _tmpMutedUntil = null
            } else {
              _tmpMutedUntil = _cursor.getLong(_cursorIndexOfMutedUntil)
            }
            val _tmpIsArchived: Boolean
            val _tmp_6: Int
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsArchived)
            _tmpIsArchived = _tmp_6 != 0
            val _tmpDraft: String?
            if (_cursor.isNull(_cursorIndexOfDraft)) {
              _tmpDraft = null
            } else {
              _tmpDraft = _cursor.getString(_cursorIndexOfDraft)
            }
            val _tmpClearedSeq: Long
            _tmpClearedSeq = _cursor.getLong(_cursorIndexOfClearedSeq)
            val _tmpPeerLastReadSeq: Long
            _tmpPeerLastReadSeq = _cursor.getLong(_cursorIndexOfPeerLastReadSeq)
            val _tmpPeerLastReadAt: Long?
            if (_cursor.isNull(_cursorIndexOfPeerLastReadAt)) {
              _tmpPeerLastReadAt = null
            } else {
              _tmpPeerLastReadAt = _cursor.getLong(_cursorIndexOfPeerLastReadAt)
            }
            val _tmpDeletedAt: Long?
            if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
              _tmpDeletedAt = null
            } else {
              _tmpDeletedAt = _cursor.getLong(_cursorIndexOfDeletedAt)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            _item = ConversationEntity(_tmpId,_tmpAccountId,_tmpTenantId,_tmpType,_tmpPeerUserId,_tmpGroupId,_tmpTitle,_tmpAvatar,_tmpLastMessage,_tmpLastMessageType,_tmpLastMessageAt,_tmpLastMsgAtMe,_tmpLastSeq,_tmpReadSeq,_tmpUnreadCount,_tmpIsOfficial,_tmpIsPinned,_tmpIsMuted,_tmpMutedUntil,_tmpIsArchived,_tmpDraft,_tmpClearedSeq,_tmpPeerLastReadSeq,_tmpPeerLastReadAt,_tmpDeletedAt,_tmpCreatedAt,_tmpUpdatedAt)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  public companion object {
    /**
     * Returns an empty list because this DAO builds its own Converters instance in a field rather
     * than taking one from the database.
     */
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
