/*
 * Stores, reads and watches message rows in a local SQLite messages table through Room. Writes
 * either pass a MessageEntity through an INSERT OR REPLACE adapter or bind arguments into shared
 * prepared statements built in init, and each runs between beginTransaction and endTransaction
 * inside CoroutinesRoom.execute. Reads acquire a pooled RoomSQLiteQuery, bind arguments, open a
 * cursor and map rows back into MessageEntity. The Converters instance that encoded enums and id
 * lists on the way in decodes them on the way out. Two methods return Flows that rerun their query
 * whenever the messages table changes.
 */
package com.garvira.zone.app.data.local.dao

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.SharedSQLiteStatement
import androidx.room.withTransaction
import com.garvira.zone.app.data.local.converter.Converters
import com.garvira.zone.app.data.local.entities.MessageEntity
import com.garvira.zone.app.domain.model.MessageStatus
import com.garvira.zone.app.domain.model.MessageType
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.CoroutinesRoom
import androidx.room.util.appendPlaceholders
import java.util.concurrent.Callable
import androidx.sqlite.db.SupportSQLiteStatement
import kotlinx.coroutines.flow.Flow

/**
 * Implements MessageDao against one RoomDatabase passed to the constructor. The fields hold only
 * the database, one insert adapter, one converter and the shared statement holders, all created in
 * init. Methods keep no per-call state in fields: each call binds its own arguments, so one
 * instance can serve every caller of the DAO.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class MessageDao_Impl(
  __db: RoomDatabase,
) : MessageDao {
  /**
   * The database that every adapter, statement, query and transaction in this class runs against.
   * It is assigned first in init, and the statement holders created after it receive the same
   * database.
   */
  private val __db: RoomDatabase

  /**
   * Writes whole MessageEntity rows. Its SQL uses INSERT OR REPLACE, so an entity that clashes
   * with an existing row on a unique key replaces that row instead of raising a constraint error.
   * Both insert and insertAll go through this one adapter.
   */
  private val __insertionAdapterOfMessageEntity: EntityInsertionAdapter<MessageEntity>

  /**
   * One Converters instance shared by writes and reads. It turns MessageType and MessageStatus
   * into stored strings and a List<Long> into a stored string, and back again. Rows written with
   * one direction are read with the other, so both directions must stay in step or rows already on
   * disk will read back wrongly or fail.
   */
  private val __converters: Converters = Converters()

  /**
   * Holds the single-row delete. Like each SharedSQLiteStatement field below, it hands out a
   * compiled statement through acquire() and takes it back through release(). Every method here
   * pairs the two in a finally block, so the statement goes back to its holder even when binding
   * or execution throws.
   */
  private val __preparedStmtOfDeleteById: SharedSQLiteStatement

  /**
   * Holds the status update used by updateStatus. The status argument is bound through Converters,
   * so it matches the string form that the insert adapter stored.
   */
  private val __preparedStmtOfUpdateStatus: SharedSQLiteStatement

  /**
   * Holds the revocation update used by markAsRevoked. Its SQL has no placeholder for revoked_by,
   * so that column keeps whatever value the row already had.
   */
  private val __preparedStmtOfMarkAsRevoked: SharedSQLiteStatement

  /**
   * Holds the delete of every message in one conversation, whatever the row's seq or revocation
   * state.
   */
  private val __preparedStmtOfDeleteByConversation: SharedSQLiteStatement

  /**
   * Holds the delete that removes only rows with seq zero or below and created no later than a
   * cutoff. It is used by deleteLocalOnlyByConversation.
   */
  private val __preparedStmtOfDeleteLocalOnlyByConversation: SharedSQLiteStatement

  /**
   * Holds the delete that clears an account's messages by way of the conversations table rather
   * than a column on messages.
   */
  private val __preparedStmtOfDeleteByAccount: SharedSQLiteStatement

  /**
   * Holds the unconditional delete of the whole messages table; it has no placeholders.
   */
  private val __preparedStmtOfDeleteAll: SharedSQLiteStatement

  /**
   * Holds the reactions update. The stored value is an opaque string that is written and read as
   * it is, without Converters.
   */
  private val __preparedStmtOfUpdateReactions: SharedSQLiteStatement

  /**
   * Creates the insert adapter and the eight statement holders once per DAO instance. Only the SQL
   * text is fixed here. Each method rebinds every placeholder of its statement on each call, so a
   * value bound by one call never leaks into the next.
   */
  init {
    this.__db = __db
    // The adapter pairs the INSERT text with the bind routine below. For an entity or a list, it
    // acquires its statement, binds and executes once per entity, and releases the statement
    // afterwards.
    this.__insertionAdapterOfMessageEntity = object : EntityInsertionAdapter<MessageEntity>(__db) {
      // Lists 24 columns in the same order as the 24 placeholders. bind() fills placeholder n from
      // the nth column named here, so adding, removing or moving a column means changing this
      // list, the placeholder count and every bind index together.
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `messages` (`id`,`conversation_id`,`sender_id`,`message_type`,`content`,`file_url`,`file_name`,`file_size`,`duration`,`thumbnail_url`,`width`,`height`,`seq`,`status`,`is_revoked`,`revoked_at`,`revoked_by`,`mentioned_user_ids`,`quoted_message_id`,`reactions`,`sender_info`,`created_at`,`updated_at`,`display_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Copies one entity into the insert statement, placeholder by placeholder. Non-null Kotlin
      // fields are bound directly. Each nullable field is read once into a local and bound as SQL
      // NULL when absent, so a missing file URL is stored as NULL, never as text.
      public override fun bind(statement: SupportSQLiteStatement, entity: MessageEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.conversationId)
        statement.bindLong(3, entity.senderId)
        // The type enum is stored as the string Converters produces.
        // searchConversationIdsByContent compares this column to the literal TEXT, so that query's
        // results depend on the exact string written here.
        statement.bindString(4, __converters.fromMessageType(entity.messageType))
        statement.bindString(5, entity.content)
        // Reading the property once into a local lets the null test and the bind see the same
        // value, and lets Kotlin smart-cast it to String for bindString.
        val _tmpFileUrl: String? = entity.fileUrl
        if (_tmpFileUrl == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, _tmpFileUrl)
        }
        val _tmpFileName: String? = entity.fileName
        if (_tmpFileName == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmpFileName)
        }
        // File size is a Long and is bound unchanged. A null size stays NULL, so the read side can
        // tell an unknown size apart from a size of zero.
        val _tmpFileSize: Long? = entity.fileSize
        if (_tmpFileSize == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpFileSize)
        }
        val _tmpDuration: Int? = entity.duration
        if (_tmpDuration == null) {
          statement.bindNull(9)
        } else {
          // SQLite binds integers as 64-bit values, so the Int duration is widened with toLong.
          // The read side narrows it back with getInt, which is lossless for values that started
          // as Int.
          statement.bindLong(9, _tmpDuration.toLong())
        }
        val _tmpThumbnailUrl: String? = entity.thumbnailUrl
        if (_tmpThumbnailUrl == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, _tmpThumbnailUrl)
        }
        val _tmpWidth: Int? = entity.width
        if (_tmpWidth == null) {
          statement.bindNull(11)
        } else {
          // Width and height are widened the same way as duration. Each may be NULL independently,
          // so a row can record a width with no height.
          statement.bindLong(11, _tmpWidth.toLong())
        }
        val _tmpHeight: Int? = entity.height
        if (_tmpHeight == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpHeight.toLong())
        }
        // seq is bound unchanged. Several queries single out rows with seq zero or below:
        // deleteLocalOnlyByConversation deletes only those rows, observeMessages keeps them in
        // view whatever afterSeq is, and getLastSeq can return a negative value when they are the
        // only rows.
        statement.bindLong(13, entity.seq)
        // Status goes through the same converter that getMessagesByStatus, observeMessagesByStatus
        // and updateStatus use for their argument. The equality tests in those queries therefore
        // match the value stored here.
        statement.bindString(14, __converters.fromMessageStatus(entity.status))
        // The Boolean is stored as 1 or 0. Most list queries test is_revoked = 0 to hide revoked
        // rows, and the read side maps any nonzero value back to true.
        val _tmp: Int = if (entity.isRevoked) 1 else 0
        statement.bindLong(15, _tmp.toLong())
        val _tmpRevokedAt: Long? = entity.revokedAt
        if (_tmpRevokedAt == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmpRevokedAt)
        }
        val _tmpRevokedBy: Long? = entity.revokedBy
        if (_tmpRevokedBy == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmpRevokedBy)
        }
        // The mention list is encoded by Converters, which may return null. A null result is bound
        // as NULL, and the read side passes NULL back into toLongList to rebuild the field.
        val _tmp_1: String? = __converters.fromLongList(entity.mentionedUserIds)
        if (_tmp_1 == null) {
          statement.bindNull(18)
        } else {
          statement.bindString(18, _tmp_1)
        }
        val _tmpQuotedMessageId: Long? = entity.quotedMessageId
        if (_tmpQuotedMessageId == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpQuotedMessageId)
        }
        // reactions and sender_info are plain strings with no conversion in either direction.
        // Their format is whatever the caller wrote.
        val _tmpReactions: String? = entity.reactions
        if (_tmpReactions == null) {
          statement.bindNull(20)
        } else {
          statement.bindString(20, _tmpReactions)
        }
        val _tmpSenderInfo: String? = entity.senderInfo
        if (_tmpSenderInfo == null) {
          statement.bindNull(21)
        } else {
          statement.bindString(21, _tmpSenderInfo)
        }
        // The three timestamps are required Longs. created_at sets the cutoff in
        // deleteLocalOnlyByConversation and orders both status queries and the content search.
        // display_at picks and orders the window in observeMessages.
        statement.bindLong(22, entity.createdAt)
        statement.bindLong(23, entity.updatedAt)
        statement.bindLong(24, entity.displayAt)
      }
    }
    // Single-row delete by id. An id with no row deletes nothing and raises no error.
    this.__preparedStmtOfDeleteById = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM messages WHERE id = ?"
    }
    // Status is the first placeholder and id the second, so updateStatus binds them in that order.
    this.__preparedStmtOfUpdateStatus = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "UPDATE messages SET status = ? WHERE id = ?"
    }
    // Sets the flag and the time in one statement. Once flagged, the row drops out of every query
    // here that filters on is_revoked = 0. getById, getByIds, getLastSeq and both status queries
    // still see it.
    this.__preparedStmtOfMarkAsRevoked = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String =
          "UPDATE messages SET is_revoked = 1, revoked_at = ? WHERE id = ?"
    }
    // Removes every row of the conversation, including local and revoked rows, unlike the narrower
    // delete defined next.
    this.__preparedStmtOfDeleteByConversation = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM messages WHERE conversation_id = ?"
    }
    this.__preparedStmtOfDeleteLocalOnlyByConversation = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        // Deletes only rows whose seq is zero or below and whose created_at is at or before the
        // cutoff. Example with cutoff 1000: a row with seq 0 and created_at 900 is deleted. A row
        // with seq -1 and created_at 1200 is kept as too new. A row with seq 5 and created_at 500
        // is kept because its seq is positive.
        val _query: String =
            "\n        DELETE FROM messages\n        WHERE conversation_id = ?\n          AND seq <= 0\n          AND created_at <= ?\n    "
        return _query
      }
    }
    this.__preparedStmtOfDeleteByAccount = object : SharedSQLiteStatement(__db) {
      // The subquery reads the conversations table. Only messages whose conversation_id names a
      // conversation row with this account_id are deleted. Messages pointing at an id with no
      // conversation row are left alone, and the conversations table itself is not changed.
      public override fun createQuery(): String =
          "DELETE FROM messages WHERE conversation_id IN (SELECT id FROM conversations WHERE account_id = ?)"
    }
    this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
      // Empties the table in one statement. Flows created with createFlow on messages rerun once
      // the change commits and emit an empty list.
      public override fun createQuery(): String = "DELETE FROM messages"
    }
    this.__preparedStmtOfUpdateReactions = object : SharedSQLiteStatement(__db) {
      // Replaces the reactions string of one row. Binding NULL to the first placeholder clears it.
      public override fun createQuery(): String = "UPDATE messages SET reactions = ? WHERE id = ?"
    }
  }

  /**
   * Inserts or replaces one entity. CoroutinesRoom.execute suspends the caller while the callable
   * runs, and true marks the work as a transactional write. The explicit begin and end around the
   * adapter call make the single write atomic.
   */
  public override suspend fun insert(message: MessageEntity) {
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the
        // finally block rolls the insert back. The exception then propagates to the suspended
        // caller.
        __db.beginTransaction()
        try {
          __insertionAdapterOfMessageEntity.insert(message)
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      }
    })
  }

  /**
   * Writes the whole list inside one transaction, so either every entity is stored or, if any
   * insert throws, none is. An empty list runs no inserts and commits an empty transaction.
   */
  public override suspend fun insertAll(messages: List<MessageEntity>) {
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        __db.beginTransaction()
        try {
          // The adapter executes once per element in list order. If two entities in the list share
          // an id, OR REPLACE makes the later one the row that remains.
          __insertionAdapterOfMessageEntity.insert(messages)
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      }
    })
  }

  /**
   * Removes at most one row by id. The statement is acquired and bound before the transaction
   * starts. The outer finally returns it to its holder even if the delete or the transaction
   * fails.
   */
  public override suspend fun deleteById(messageId: Long) {
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteById.acquire()
        _stmt.bindLong(1, messageId)
        try {
          // The inner try ends the transaction in every case and commits only when
          // setTransactionSuccessful was reached. A failed delete therefore leaves the table
          // unchanged.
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
  }

  /**
   * Deletes a list of ids with one statement whose IN list has one placeholder per id. Example:
   * ids [4, 9, 12] give DELETE FROM messages WHERE id IN (?,?,?) with 4, 9 and 12 bound to
   * positions 1, 2 and 3. An empty list gives IN (), which SQLite accepts and which matches no
   * rows.
   */
  public override suspend fun deleteByIds(ids: List<Long>) {
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("DELETE FROM messages WHERE id IN (")
        appendPlaceholders(_stringBuilder, ids.size)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        // The SQL text changes with the list size, so the statement is compiled for this call
        // rather than taken from a shared holder. A list longer than SQLite's limit on bound
        // parameters makes compilation throw before any row is touched.
        val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
        // SQLite parameter positions start at 1, so the index begins there and advances once per
        // id, in list order.
        var _argIndex: Int = 1
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // Binding finishes before the transaction begins. There is no holder here to release the
        // statement back to, so only the transaction is wrapped in try and finally.
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      }
    })
  }

  /**
   * Removes every message of one conversation in a single statement. A conversation with no rows
   * deletes nothing.
   */
  public override suspend fun deleteByConversation(conversationId: Long) {
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteByConversation.acquire()
        _stmt.bindLong(1, conversationId)
        try {
          __db.beginTransaction()
          try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
          } finally {
            __db.endTransaction()
          }
        } finally {
          __preparedStmtOfDeleteByConversation.release(_stmt)
        }
      }
    })
  }

  /**
   * Removes a conversation's rows with seq zero or below that were created at or before
   * createdAtCutoff. The conversation id binds to the first placeholder and the cutoff to the
   * second, following the order in the SQL text.
   */
  public override suspend fun deleteLocalOnlyByConversation(conversationId: Long,
      createdAtCutoff: Long) {
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteLocalOnlyByConversation.acquire()
        _stmt.bindLong(1, conversationId)
        _stmt.bindLong(2, createdAtCutoff)
        try {
          __db.beginTransaction()
          try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
          } finally {
            __db.endTransaction()
          }
        } finally {
          __preparedStmtOfDeleteLocalOnlyByConversation.release(_stmt)
        }
      }
    })
  }

  /**
   * Removes messages of every conversation that the conversations table assigns to accountId. Run
   * it before that account's conversation rows are deleted: once they are gone, the subquery finds
   * nothing and the messages stay.
   */
  public override suspend fun deleteByAccount(accountId: Long) {
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteByAccount.acquire()
        _stmt.bindLong(1, accountId)
        try {
          __db.beginTransaction()
          try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
          } finally {
            __db.endTransaction()
          }
        } finally {
          __preparedStmtOfDeleteByAccount.release(_stmt)
        }
      }
    })
  }

  /**
   * Clears the table. There are no arguments to bind, but the statement is still acquired from and
   * released to its holder like the others.
   */
  public override suspend fun deleteAll() {
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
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
  }

  /**
   * Looks up one row by id and returns null when none exists. It does not filter on is_revoked, so
   * a revoked message is still returned, with isRevoked set to true.
   */
  public override suspend fun getById(id: Long): MessageEntity? {
    val _sql: String = "SELECT * FROM messages WHERE id = ? LIMIT 1"
    // Takes a pooled query object sized for one argument. It is bound here, outside the callable,
    // and released in the finally block after the cursor closes.
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id)
    // The signal is handed to CoroutinesRoom.execute so that cancelling the calling coroutine can
    // cancel the running query.
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    // false requests a plain read with no transaction. A single SELECT already reads one
    // consistent state of the table.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<MessageEntity?>
        {
      public override fun call(): MessageEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Column positions are looked up by name once, before reading, so the mapping does not
          // depend on the column order that SELECT * produces. A missing column throws instead of
          // silently reading the wrong one.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfConversationId: Int = getColumnIndexOrThrow(_cursor, "conversation_id")
          val _cursorIndexOfSenderId: Int = getColumnIndexOrThrow(_cursor, "sender_id")
          val _cursorIndexOfMessageType: Int = getColumnIndexOrThrow(_cursor, "message_type")
          val _cursorIndexOfContent: Int = getColumnIndexOrThrow(_cursor, "content")
          val _cursorIndexOfFileUrl: Int = getColumnIndexOrThrow(_cursor, "file_url")
          val _cursorIndexOfFileName: Int = getColumnIndexOrThrow(_cursor, "file_name")
          val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_cursor, "file_size")
          val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_cursor, "duration")
          val _cursorIndexOfThumbnailUrl: Int = getColumnIndexOrThrow(_cursor, "thumbnail_url")
          val _cursorIndexOfWidth: Int = getColumnIndexOrThrow(_cursor, "width")
          val _cursorIndexOfHeight: Int = getColumnIndexOrThrow(_cursor, "height")
          val _cursorIndexOfSeq: Int = getColumnIndexOrThrow(_cursor, "seq")
          val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
          val _cursorIndexOfIsRevoked: Int = getColumnIndexOrThrow(_cursor, "is_revoked")
          val _cursorIndexOfRevokedAt: Int = getColumnIndexOrThrow(_cursor, "revoked_at")
          val _cursorIndexOfRevokedBy: Int = getColumnIndexOrThrow(_cursor, "revoked_by")
          val _cursorIndexOfMentionedUserIds: Int = getColumnIndexOrThrow(_cursor,
              "mentioned_user_ids")
          val _cursorIndexOfQuotedMessageId: Int = getColumnIndexOrThrow(_cursor,
              "quoted_message_id")
          val _cursorIndexOfReactions: Int = getColumnIndexOrThrow(_cursor, "reactions")
          val _cursorIndexOfSenderInfo: Int = getColumnIndexOrThrow(_cursor, "sender_info")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _cursorIndexOfDisplayAt: Int = getColumnIndexOrThrow(_cursor, "display_at")
          val _result: MessageEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpConversationId: Long
            _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId)
            val _tmpSenderId: Long
            _tmpSenderId = _cursor.getLong(_cursorIndexOfSenderId)
            val _tmpMessageType: MessageType
            val _tmp: String
            // message_type is read without a null test because the entity field is non-null. The
            // stored string is turned back into the enum by the converter that wrote it.
            _tmp = _cursor.getString(_cursorIndexOfMessageType)
            _tmpMessageType = __converters.toMessageType(_tmp)
            val _tmpContent: String
            _tmpContent = _cursor.getString(_cursorIndexOfContent)
            val _tmpFileUrl: String?
            if (_cursor.isNull(_cursorIndexOfFileUrl)) {
              _tmpFileUrl = null
            } else {
              _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl)
            }
            val _tmpFileName: String?
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName)
            }
            val _tmpFileSize: Long?
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null
            } else {
              _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize)
            }
            val _tmpDuration: Int?
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration)
            }
            val _tmpThumbnailUrl: String?
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl)
            }
            val _tmpWidth: Int?
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmpWidth = null
            } else {
              _tmpWidth = _cursor.getInt(_cursorIndexOfWidth)
            }
            val _tmpHeight: Int?
            if (_cursor.isNull(_cursorIndexOfHeight)) {
              _tmpHeight = null
            } else {
              _tmpHeight = _cursor.getInt(_cursorIndexOfHeight)
            }
            val _tmpSeq: Long
            _tmpSeq = _cursor.getLong(_cursorIndexOfSeq)
            val _tmpStatus: MessageStatus
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus)
            _tmpStatus = __converters.toMessageStatus(_tmp_1)
            val _tmpIsRevoked: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRevoked)
            // Any nonzero stored value reads as true: 1 gives true and 0 gives false, matching the
            // values the insert adapter writes.
            _tmpIsRevoked = _tmp_2 != 0
            val _tmpRevokedAt: Long?
            if (_cursor.isNull(_cursorIndexOfRevokedAt)) {
              _tmpRevokedAt = null
            } else {
              _tmpRevokedAt = _cursor.getLong(_cursorIndexOfRevokedAt)
            }
            val _tmpRevokedBy: Long?
            if (_cursor.isNull(_cursorIndexOfRevokedBy)) {
              _tmpRevokedBy = null
            } else {
              _tmpRevokedBy = _cursor.getLong(_cursorIndexOfRevokedBy)
            }
            val _tmpMentionedUserIds: List<Long>?
            val _tmp_3: String?
            if (_cursor.isNull(_cursorIndexOfMentionedUserIds)) {
              _tmp_3 = null
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfMentionedUserIds)
            }
            // The mention list is rebuilt from the possibly-null string. Converters.toLongList
            // decides whether a NULL column becomes a null field or a list.
            _tmpMentionedUserIds = __converters.toLongList(_tmp_3)
            val _tmpQuotedMessageId: Long?
            if (_cursor.isNull(_cursorIndexOfQuotedMessageId)) {
              _tmpQuotedMessageId = null
            } else {
              _tmpQuotedMessageId = _cursor.getLong(_cursorIndexOfQuotedMessageId)
            }
            val _tmpReactions: String?
            if (_cursor.isNull(_cursorIndexOfReactions)) {
              _tmpReactions = null
            } else {
              _tmpReactions = _cursor.getString(_cursorIndexOfReactions)
            }
            val _tmpSenderInfo: String?
            if (_cursor.isNull(_cursorIndexOfSenderInfo)) {
              _tmpSenderInfo = null
            } else {
              _tmpSenderInfo = _cursor.getString(_cursorIndexOfSenderInfo)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpDisplayAt: Long
            _tmpDisplayAt = _cursor.getLong(_cursorIndexOfDisplayAt)
            // Arguments are positional, so their order must follow MessageEntity's constructor
            // exactly. Swapping two of the Long timestamps here would still compile and would put
            // each value in the other's field.
            _result = MessageEntity(_tmpId,_tmpConversationId,_tmpSenderId,_tmpMessageType,_tmpContent,_tmpFileUrl,_tmpFileName,_tmpFileSize,_tmpDuration,_tmpThumbnailUrl,_tmpWidth,_tmpHeight,_tmpSeq,_tmpStatus,_tmpIsRevoked,_tmpRevokedAt,_tmpRevokedBy,_tmpMentionedUserIds,_tmpQuotedMessageId,_tmpReactions,_tmpSenderInfo,_tmpCreatedAt,_tmpUpdatedAt,_tmpDisplayAt)
          } else {
            _result = null
          }
          return _result
        } finally {
          // Closes the cursor first, then returns the query object to the pool. After release the
          // object must not be touched again, which is why release comes last.
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Fetches the rows for a list of ids in one query. Rows come back in SQLite's scan order, not in
   * the order of ids. Ids without a row are absent, and an id repeated in the list still yields
   * its row only once.
   */
  public override suspend fun getByIds(ids: List<Long>): List<MessageEntity> {
    // The SQL text depends on ids.size, so it is assembled for each call before a pooled query
    // object with a matching argument count is acquired.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM messages WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The argument count is the fixed arguments, of which there are none, plus one per id.
    // Example: 3 ids give IN (?,?,?) and an argument count of 3.
    val _argCount: Int = 0 + _inputSize
    val _statement: RoomSQLiteQuery = acquire(_sql, _argCount)
    var _argIndex: Int = 1
    for (_item: Long in ids) {
      _statement.bindLong(_argIndex, _item)
      _argIndex++
    }
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    // Runs as a plain read. The ids were bound before execute, so the callable only runs the query
    // and maps the rows.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<MessageEntity>>
        {
      public override fun call(): List<MessageEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfConversationId: Int = getColumnIndexOrThrow(_cursor, "conversation_id")
          val _cursorIndexOfSenderId: Int = getColumnIndexOrThrow(_cursor, "sender_id")
          val _cursorIndexOfMessageType: Int = getColumnIndexOrThrow(_cursor, "message_type")
          val _cursorIndexOfContent: Int = getColumnIndexOrThrow(_cursor, "content")
          val _cursorIndexOfFileUrl: Int = getColumnIndexOrThrow(_cursor, "file_url")
          val _cursorIndexOfFileName: Int = getColumnIndexOrThrow(_cursor, "file_name")
          val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_cursor, "file_size")
          val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_cursor, "duration")
          val _cursorIndexOfThumbnailUrl: Int = getColumnIndexOrThrow(_cursor, "thumbnail_url")
          val _cursorIndexOfWidth: Int = getColumnIndexOrThrow(_cursor, "width")
          val _cursorIndexOfHeight: Int = getColumnIndexOrThrow(_cursor, "height")
          val _cursorIndexOfSeq: Int = getColumnIndexOrThrow(_cursor, "seq")
          val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
          val _cursorIndexOfIsRevoked: Int = getColumnIndexOrThrow(_cursor, "is_revoked")
          val _cursorIndexOfRevokedAt: Int = getColumnIndexOrThrow(_cursor, "revoked_at")
          val _cursorIndexOfRevokedBy: Int = getColumnIndexOrThrow(_cursor, "revoked_by")
          val _cursorIndexOfMentionedUserIds: Int = getColumnIndexOrThrow(_cursor,
              "mentioned_user_ids")
          val _cursorIndexOfQuotedMessageId: Int = getColumnIndexOrThrow(_cursor,
              "quoted_message_id")
          val _cursorIndexOfReactions: Int = getColumnIndexOrThrow(_cursor, "reactions")
          val _cursorIndexOfSenderInfo: Int = getColumnIndexOrThrow(_cursor, "sender_info")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _cursorIndexOfDisplayAt: Int = getColumnIndexOrThrow(_cursor, "display_at")
          // The list is presized to the cursor's row count, so filling it does not reallocate.
          val _result: MutableList<MessageEntity> = ArrayList<MessageEntity>(_cursor.getCount())
          // moveToNext starts before the first row, so the loop visits each row once. An empty
          // cursor returns an empty list, not null.
          while (_cursor.moveToNext()) {
            val _item_1: MessageEntity
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpConversationId: Long
            _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId)
            val _tmpSenderId: Long
            _tmpSenderId = _cursor.getLong(_cursorIndexOfSenderId)
            val _tmpMessageType: MessageType
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfMessageType)
            _tmpMessageType = __converters.toMessageType(_tmp)
            val _tmpContent: String
            _tmpContent = _cursor.getString(_cursorIndexOfContent)
            val _tmpFileUrl: String?
            if (_cursor.isNull(_cursorIndexOfFileUrl)) {
              _tmpFileUrl = null
            } else {
              _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl)
            }
            val _tmpFileName: String?
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName)
            }
            val _tmpFileSize: Long?
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null
            } else {
              _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize)
            }
            val _tmpDuration: Int?
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration)
            }
            val _tmpThumbnailUrl: String?
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl)
            }
            val _tmpWidth: Int?
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmpWidth = null
            } else {
              _tmpWidth = _cursor.getInt(_cursorIndexOfWidth)
            }
            val _tmpHeight: Int?
            if (_cursor.isNull(_cursorIndexOfHeight)) {
              _tmpHeight = null
            } else {
              _tmpHeight = _cursor.getInt(_cursorIndexOfHeight)
            }
            val _tmpSeq: Long
            _tmpSeq = _cursor.getLong(_cursorIndexOfSeq)
            val _tmpStatus: MessageStatus
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus)
            _tmpStatus = __converters.toMessageStatus(_tmp_1)
            val _tmpIsRevoked: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRevoked)
            _tmpIsRevoked = _tmp_2 != 0
            val _tmpRevokedAt: Long?
            if (_cursor.isNull(_cursorIndexOfRevokedAt)) {
              _tmpRevokedAt = null
            } else {
              _tmpRevokedAt = _cursor.getLong(_cursorIndexOfRevokedAt)
            }
            val _tmpRevokedBy: Long?
            if (_cursor.isNull(_cursorIndexOfRevokedBy)) {
              _tmpRevokedBy = null
            } else {
              _tmpRevokedBy = _cursor.getLong(_cursorIndexOfRevokedBy)
            }
            val _tmpMentionedUserIds: List<Long>?
            val _tmp_3: String?
            if (_cursor.isNull(_cursorIndexOfMentionedUserIds)) {
              _tmp_3 = null
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfMentionedUserIds)
            }
            _tmpMentionedUserIds = __converters.toLongList(_tmp_3)
            val _tmpQuotedMessageId: Long?
            if (_cursor.isNull(_cursorIndexOfQuotedMessageId)) {
              _tmpQuotedMessageId = null
            } else {
              _tmpQuotedMessageId = _cursor.getLong(_cursorIndexOfQuotedMessageId)
            }
            val _tmpReactions: String?
            if (_cursor.isNull(_cursorIndexOfReactions)) {
              _tmpReactions = null
            } else {
              _tmpReactions = _cursor.getString(_cursorIndexOfReactions)
            }
            val _tmpSenderInfo: String?
            if (_cursor.isNull(_cursorIndexOfSenderInfo)) {
              _tmpSenderInfo = null
            } else {
              _tmpSenderInfo = _cursor.getString(_cursorIndexOfSenderInfo)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpDisplayAt: Long
            _tmpDisplayAt = _cursor.getLong(_cursorIndexOfDisplayAt)
            _item_1 = MessageEntity(_tmpId,_tmpConversationId,_tmpSenderId,_tmpMessageType,_tmpContent,_tmpFileUrl,_tmpFileName,_tmpFileSize,_tmpDuration,_tmpThumbnailUrl,_tmpWidth,_tmpHeight,_tmpSeq,_tmpStatus,_tmpIsRevoked,_tmpRevokedAt,_tmpRevokedBy,_tmpMentionedUserIds,_tmpQuotedMessageId,_tmpReactions,_tmpSenderInfo,_tmpCreatedAt,_tmpUpdatedAt,_tmpDisplayAt)
            _result.add(_item_1)
          }
          // The returned list is built fresh for each call and belongs to the caller.
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Returns the highest seq stored for the conversation, counting revoked and local rows, or 0
   * when the conversation has no rows. Example: seqs 3, 7 and -1 give 7. A conversation whose only
   * rows have seq -2 and -1 gives -1, because COALESCE replaces only a NULL maximum.
   */
  public override suspend fun getLastSeq(conversationId: Long): Long {
    val _sql: String = "SELECT COALESCE(MAX(seq), 0) FROM messages WHERE conversation_id = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, conversationId)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<Long> {
      public override fun call(): Long {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: Long
          // An aggregate without GROUP BY returns exactly one row, so this branch is taken
          // whenever the query succeeds. The 0L fallback only guards an empty cursor.
          if (_cursor.moveToFirst()) {
            // The single result column is read by position 0. COALESCE has already turned an empty
            // maximum into 0, so no isNull test is needed.
            _result = _cursor.getLong(0)
          } else {
            _result = 0L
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
   * Finds the non-revoked message with the highest seq above afterSeq in the conversation, or
   * null. Example: afterSeq 10 with rows of seq 8, 12 and 15, where 15 is revoked, returns the row
   * with seq 12. Rows with seq zero or below can match only when afterSeq is negative.
   */
  public override suspend fun getLatestVisibleMessage(conversationId: Long, afterSeq: Long):
      MessageEntity? {
    val _sql: String =
        "\n        SELECT * FROM messages\n        WHERE conversation_id = ?\n          AND seq > ?\n          AND is_revoked = 0\n        ORDER BY seq DESC\n        LIMIT 1\n    "
    // Two placeholders: the conversation id at position 1 and afterSeq at position 2.
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, conversationId)
    _argIndex = 2
    _statement.bindLong(_argIndex, afterSeq)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<MessageEntity?>
        {
      public override fun call(): MessageEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // The full row is mapped even though only one row is wanted, so all 24 columns are
          // resolved by name before moveToFirst.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfConversationId: Int = getColumnIndexOrThrow(_cursor, "conversation_id")
          val _cursorIndexOfSenderId: Int = getColumnIndexOrThrow(_cursor, "sender_id")
          val _cursorIndexOfMessageType: Int = getColumnIndexOrThrow(_cursor, "message_type")
          val _cursorIndexOfContent: Int = getColumnIndexOrThrow(_cursor, "content")
          val _cursorIndexOfFileUrl: Int = getColumnIndexOrThrow(_cursor, "file_url")
          val _cursorIndexOfFileName: Int = getColumnIndexOrThrow(_cursor, "file_name")
          val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_cursor, "file_size")
          val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_cursor, "duration")
          val _cursorIndexOfThumbnailUrl: Int = getColumnIndexOrThrow(_cursor, "thumbnail_url")
          val _cursorIndexOfWidth: Int = getColumnIndexOrThrow(_cursor, "width")
          val _cursorIndexOfHeight: Int = getColumnIndexOrThrow(_cursor, "height")
          val _cursorIndexOfSeq: Int = getColumnIndexOrThrow(_cursor, "seq")
          val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
          val _cursorIndexOfIsRevoked: Int = getColumnIndexOrThrow(_cursor, "is_revoked")
          val _cursorIndexOfRevokedAt: Int = getColumnIndexOrThrow(_cursor, "revoked_at")
          val _cursorIndexOfRevokedBy: Int = getColumnIndexOrThrow(_cursor, "revoked_by")
          val _cursorIndexOfMentionedUserIds: Int = getColumnIndexOrThrow(_cursor,
              "mentioned_user_ids")
          val _cursorIndexOfQuotedMessageId: Int = getColumnIndexOrThrow(_cursor,
              "quoted_message_id")
          val _cursorIndexOfReactions: Int = getColumnIndexOrThrow(_cursor, "reactions")
          val _cursorIndexOfSenderInfo: Int = getColumnIndexOrThrow(_cursor, "sender_info")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _cursorIndexOfDisplayAt: Int = getColumnIndexOrThrow(_cursor, "display_at")
          val _result: MessageEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpConversationId: Long
            _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId)
            val _tmpSenderId: Long
            _tmpSenderId = _cursor.getLong(_cursorIndexOfSenderId)
            val _tmpMessageType: MessageType
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfMessageType)
            _tmpMessageType = __converters.toMessageType(_tmp)
            val _tmpContent: String
            _tmpContent = _cursor.getString(_cursorIndexOfContent)
            val _tmpFileUrl: String?
            if (_cursor.isNull(_cursorIndexOfFileUrl)) {
              _tmpFileUrl = null
            } else {
              _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl)
            }
            val _tmpFileName: String?
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName)
            }
            val _tmpFileSize: Long?
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null
            } else {
              _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize)
            }
            val _tmpDuration: Int?
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration)
            }
            val _tmpThumbnailUrl: String?
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl)
            }
            val _tmpWidth: Int?
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmpWidth = null
            } else {
              _tmpWidth = _cursor.getInt(_cursorIndexOfWidth)
            }
            val _tmpHeight: Int?
            if (_cursor.isNull(_cursorIndexOfHeight)) {
              _tmpHeight = null
            } else {
              _tmpHeight = _cursor.getInt(_cursorIndexOfHeight)
            }
            val _tmpSeq: Long
            _tmpSeq = _cursor.getLong(_cursorIndexOfSeq)
            val _tmpStatus: MessageStatus
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus)
            _tmpStatus = __converters.toMessageStatus(_tmp_1)
            val _tmpIsRevoked: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRevoked)
            _tmpIsRevoked = _tmp_2 != 0
            val _tmpRevokedAt: Long?
            if (_cursor.isNull(_cursorIndexOfRevokedAt)) {
              _tmpRevokedAt = null
            } else {
              _tmpRevokedAt = _cursor.getLong(_cursorIndexOfRevokedAt)
            }
            val _tmpRevokedBy: Long?
            if (_cursor.isNull(_cursorIndexOfRevokedBy)) {
              _tmpRevokedBy = null
            } else {
              _tmpRevokedBy = _cursor.getLong(_cursorIndexOfRevokedBy)
            }
            val _tmpMentionedUserIds: List<Long>?
            val _tmp_3: String?
            if (_cursor.isNull(_cursorIndexOfMentionedUserIds)) {
              _tmp_3 = null
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfMentionedUserIds)
            }
            _tmpMentionedUserIds = __converters.toLongList(_tmp_3)
            val _tmpQuotedMessageId: Long?
            if (_cursor.isNull(_cursorIndexOfQuotedMessageId)) {
              _tmpQuotedMessageId = null
            } else {
              _tmpQuotedMessageId = _cursor.getLong(_cursorIndexOfQuotedMessageId)
            }
            val _tmpReactions: String?
            if (_cursor.isNull(_cursorIndexOfReactions)) {
              _tmpReactions = null
            } else {
              _tmpReactions = _cursor.getString(_cursorIndexOfReactions)
            }
            val _tmpSenderInfo: String?
            if (_cursor.isNull(_cursorIndexOfSenderInfo)) {
              _tmpSenderInfo = null
            } else {
              _tmpSenderInfo = _cursor.getString(_cursorIndexOfSenderInfo)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpDisplayAt: Long
            _tmpDisplayAt = _cursor.getLong(_cursorIndexOfDisplayAt)
            _result = MessageEntity(_tmpId,_tmpConversationId,_tmpSenderId,_tmpMessageType,_tmpContent,_tmpFileUrl,_tmpFileName,_tmpFileSize,_tmpDuration,_tmpThumbnailUrl,_tmpWidth,_tmpHeight,_tmpSeq,_tmpStatus,_tmpIsRevoked,_tmpRevokedAt,_tmpRevokedBy,_tmpMentionedUserIds,_tmpQuotedMessageId,_tmpReactions,_tmpSenderInfo,_tmpCreatedAt,_tmpUpdatedAt,_tmpDisplayAt)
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
   * Watches a window of the conversation's non-revoked messages. Rows qualify if their seq is
   * above afterSeq or is zero or below, so local rows stay in view. The inner query keeps the
   * newest limit rows by display_at, and the outer one re-sorts them oldest first, breaking ties
   * by seq, then id. Example: limit 2 with display_at 100, 200 and 300 keeps 300 and 200 and emits
   * them as 200, 300.
   */
  public override fun observeMessages(
    conversationId: Long,
    afterSeq: Long,
    limit: Int,
  ): Flow<List<MessageEntity>> {
    val _sql: String =
        "\n        SELECT * FROM (\n            SELECT * FROM messages\n            WHERE conversation_id = ?\n              AND (seq > ? OR seq <= 0)\n              AND is_revoked = 0\n            ORDER BY display_at DESC\n            LIMIT ?\n        ) ORDER BY display_at ASC, seq ASC, id ASC\n    "
    // Unlike the suspend reads, the query object is acquired and bound once and reused for every
    // emission of the Flow. That is why it is not released after each run.
    val _statement: RoomSQLiteQuery = acquire(_sql, 3)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, conversationId)
    _argIndex = 2
    _statement.bindLong(_argIndex, afterSeq)
    _argIndex = 3
    // The Int limit is widened to Long for binding. SQLite reads a negative LIMIT as no limit, so
    // a negative value returns the whole qualifying set.
    _statement.bindLong(_argIndex, limit.toLong())
    // createFlow reruns the callable each time Room's invalidation tracker reports a change to the
    // messages table, emitting a new list. Changes to other tables, including conversations, do
    // not trigger a rerun.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("messages"), object :
        Callable<List<MessageEntity>> {
      public override fun call(): List<MessageEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Column indexes are resolved again on every rerun, because each run opens a new cursor.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfConversationId: Int = getColumnIndexOrThrow(_cursor, "conversation_id")
          val _cursorIndexOfSenderId: Int = getColumnIndexOrThrow(_cursor, "sender_id")
          val _cursorIndexOfMessageType: Int = getColumnIndexOrThrow(_cursor, "message_type")
          val _cursorIndexOfContent: Int = getColumnIndexOrThrow(_cursor, "content")
          val _cursorIndexOfFileUrl: Int = getColumnIndexOrThrow(_cursor, "file_url")
          val _cursorIndexOfFileName: Int = getColumnIndexOrThrow(_cursor, "file_name")
          val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_cursor, "file_size")
          val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_cursor, "duration")
          val _cursorIndexOfThumbnailUrl: Int = getColumnIndexOrThrow(_cursor, "thumbnail_url")
          val _cursorIndexOfWidth: Int = getColumnIndexOrThrow(_cursor, "width")
          val _cursorIndexOfHeight: Int = getColumnIndexOrThrow(_cursor, "height")
          val _cursorIndexOfSeq: Int = getColumnIndexOrThrow(_cursor, "seq")
          val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
          val _cursorIndexOfIsRevoked: Int = getColumnIndexOrThrow(_cursor, "is_revoked")
          val _cursorIndexOfRevokedAt: Int = getColumnIndexOrThrow(_cursor, "revoked_at")
          val _cursorIndexOfRevokedBy: Int = getColumnIndexOrThrow(_cursor, "revoked_by")
          val _cursorIndexOfMentionedUserIds: Int = getColumnIndexOrThrow(_cursor,
              "mentioned_user_ids")
          val _cursorIndexOfQuotedMessageId: Int = getColumnIndexOrThrow(_cursor,
              "quoted_message_id")
          val _cursorIndexOfReactions: Int = getColumnIndexOrThrow(_cursor, "reactions")
          val _cursorIndexOfSenderInfo: Int = getColumnIndexOrThrow(_cursor, "sender_info")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _cursorIndexOfDisplayAt: Int = getColumnIndexOrThrow(_cursor, "display_at")
          // The list holds at most limit rows when limit is not negative. Rows arrive in the outer
          // query's ascending order and are kept in that order.
          val _result: MutableList<MessageEntity> = ArrayList<MessageEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: MessageEntity
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpConversationId: Long
            _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId)
            val _tmpSenderId: Long
            _tmpSenderId = _cursor.getLong(_cursorIndexOfSenderId)
            val _tmpMessageType: MessageType
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfMessageType)
            _tmpMessageType = __converters.toMessageType(_tmp)
            val _tmpContent: String
            _tmpContent = _cursor.getString(_cursorIndexOfContent)
            val _tmpFileUrl: String?
            if (_cursor.isNull(_cursorIndexOfFileUrl)) {
              _tmpFileUrl = null
            } else {
              _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl)
            }
            val _tmpFileName: String?
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName)
            }
            val _tmpFileSize: Long?
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null
            } else {
              _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize)
            }
            val _tmpDuration: Int?
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration)
            }
            val _tmpThumbnailUrl: String?
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl)
            }
            val _tmpWidth: Int?
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmpWidth = null
            } else {
              _tmpWidth = _cursor.getInt(_cursorIndexOfWidth)
            }
            val _tmpHeight: Int?
            if (_cursor.isNull(_cursorIndexOfHeight)) {
              _tmpHeight = null
            } else {
              _tmpHeight = _cursor.getInt(_cursorIndexOfHeight)
            }
            val _tmpSeq: Long
            _tmpSeq = _cursor.getLong(_cursorIndexOfSeq)
            val _tmpStatus: MessageStatus
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus)
            _tmpStatus = __converters.toMessageStatus(_tmp_1)
            val _tmpIsRevoked: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRevoked)
            _tmpIsRevoked = _tmp_2 != 0
            val _tmpRevokedAt: Long?
            if (_cursor.isNull(_cursorIndexOfRevokedAt)) {
              _tmpRevokedAt = null
            } else {
              _tmpRevokedAt = _cursor.getLong(_cursorIndexOfRevokedAt)
            }
            val _tmpRevokedBy: Long?
            if (_cursor.isNull(_cursorIndexOfRevokedBy)) {
              _tmpRevokedBy = null
            } else {
              _tmpRevokedBy = _cursor.getLong(_cursorIndexOfRevokedBy)
            }
            val _tmpMentionedUserIds: List<Long>?
            val _tmp_3: String?
            if (_cursor.isNull(_cursorIndexOfMentionedUserIds)) {
              _tmp_3 = null
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfMentionedUserIds)
            }
            _tmpMentionedUserIds = __converters.toLongList(_tmp_3)
            val _tmpQuotedMessageId: Long?
            if (_cursor.isNull(_cursorIndexOfQuotedMessageId)) {
              _tmpQuotedMessageId = null
            } else {
              _tmpQuotedMessageId = _cursor.getLong(_cursorIndexOfQuotedMessageId)
            }
            val _tmpReactions: String?
            if (_cursor.isNull(_cursorIndexOfReactions)) {
              _tmpReactions = null
            } else {
              _tmpReactions = _cursor.getString(_cursorIndexOfReactions)
            }
            val _tmpSenderInfo: String?
            if (_cursor.isNull(_cursorIndexOfSenderInfo)) {
              _tmpSenderInfo = null
            } else {
              _tmpSenderInfo = _cursor.getString(_cursorIndexOfSenderInfo)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpDisplayAt: Long
            _tmpDisplayAt = _cursor.getLong(_cursorIndexOfDisplayAt)
            _item = MessageEntity(_tmpId,_tmpConversationId,_tmpSenderId,_tmpMessageType,_tmpContent,_tmpFileUrl,_tmpFileName,_tmpFileSize,_tmpDuration,_tmpThumbnailUrl,_tmpWidth,_tmpHeight,_tmpSeq,_tmpStatus,_tmpIsRevoked,_tmpRevokedAt,_tmpRevokedBy,_tmpMentionedUserIds,_tmpQuotedMessageId,_tmpReactions,_tmpSenderInfo,_tmpCreatedAt,_tmpUpdatedAt,_tmpDisplayAt)
            _result.add(_item)
          }
          return _result
        } finally {
          // Only the cursor is closed after each run. The query object stays bound for the next
          // rerun.
          _cursor.close()
        }
      }

      // Returns the query object to the pool when the callable is finalized by the garbage
      // collector. The Flow may rerun the query for as long as the callable is referenced, so the
      // object cannot be released any earlier.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Loads one page of older history: non-revoked rows whose seq lies strictly between afterSeq and
   * beforeSeq, newest first, at most limit rows. Example: beforeSeq 50, afterSeq 20 and limit 10
   * return seqs 49 down to 40 when all exist. Rows at exactly 50 or 20 are excluded.
   */
  public override suspend fun loadHistory(
    conversationId: Long,
    beforeSeq: Long,
    afterSeq: Long,
    limit: Int,
  ): List<MessageEntity> {
    val _sql: String =
        "\n        SELECT * FROM messages\n        WHERE conversation_id = ?\n          AND seq < ?\n          AND seq > ?\n          AND is_revoked = 0\n        ORDER BY seq DESC\n        LIMIT ?\n    "
    // Four placeholders, bound in SQL order: conversation, upper seq bound, lower seq bound,
    // limit.
    val _statement: RoomSQLiteQuery = acquire(_sql, 4)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, conversationId)
    _argIndex = 2
    _statement.bindLong(_argIndex, beforeSeq)
    _argIndex = 3
    _statement.bindLong(_argIndex, afterSeq)
    _argIndex = 4
    _statement.bindLong(_argIndex, limit.toLong())
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<MessageEntity>>
        {
      public override fun call(): List<MessageEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfConversationId: Int = getColumnIndexOrThrow(_cursor, "conversation_id")
          val _cursorIndexOfSenderId: Int = getColumnIndexOrThrow(_cursor, "sender_id")
          val _cursorIndexOfMessageType: Int = getColumnIndexOrThrow(_cursor, "message_type")
          val _cursorIndexOfContent: Int = getColumnIndexOrThrow(_cursor, "content")
          val _cursorIndexOfFileUrl: Int = getColumnIndexOrThrow(_cursor, "file_url")
          val _cursorIndexOfFileName: Int = getColumnIndexOrThrow(_cursor, "file_name")
          val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_cursor, "file_size")
          val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_cursor, "duration")
          val _cursorIndexOfThumbnailUrl: Int = getColumnIndexOrThrow(_cursor, "thumbnail_url")
          val _cursorIndexOfWidth: Int = getColumnIndexOrThrow(_cursor, "width")
          val _cursorIndexOfHeight: Int = getColumnIndexOrThrow(_cursor, "height")
          val _cursorIndexOfSeq: Int = getColumnIndexOrThrow(_cursor, "seq")
          val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
          val _cursorIndexOfIsRevoked: Int = getColumnIndexOrThrow(_cursor, "is_revoked")
          val _cursorIndexOfRevokedAt: Int = getColumnIndexOrThrow(_cursor, "revoked_at")
          val _cursorIndexOfRevokedBy: Int = getColumnIndexOrThrow(_cursor, "revoked_by")
          val _cursorIndexOfMentionedUserIds: Int = getColumnIndexOrThrow(_cursor,
              "mentioned_user_ids")
          val _cursorIndexOfQuotedMessageId: Int = getColumnIndexOrThrow(_cursor,
              "quoted_message_id")
          val _cursorIndexOfReactions: Int = getColumnIndexOrThrow(_cursor, "reactions")
          val _cursorIndexOfSenderInfo: Int = getColumnIndexOrThrow(_cursor, "sender_info")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _cursorIndexOfDisplayAt: Int = getColumnIndexOrThrow(_cursor, "display_at")
          // Rows arrive already in descending seq order and are appended in that order.
          val _result: MutableList<MessageEntity> = ArrayList<MessageEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: MessageEntity
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpConversationId: Long
            _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId)
            val _tmpSenderId: Long
            _tmpSenderId = _cursor.getLong(_cursorIndexOfSenderId)
            val _tmpMessageType: MessageType
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfMessageType)
            _tmpMessageType = __converters.toMessageType(_tmp)
            val _tmpContent: String
            _tmpContent = _cursor.getString(_cursorIndexOfContent)
            val _tmpFileUrl: String?
            if (_cursor.isNull(_cursorIndexOfFileUrl)) {
              _tmpFileUrl = null
            } else {
              _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl)
            }
            val _tmpFileName: String?
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName)
            }
            val _tmpFileSize: Long?
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null
            } else {
              _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize)
            }
            val _tmpDuration: Int?
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration)
            }
            val _tmpThumbnailUrl: String?
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl)
            }
            val _tmpWidth: Int?
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmpWidth = null
            } else {
              _tmpWidth = _cursor.getInt(_cursorIndexOfWidth)
            }
            val _tmpHeight: Int?
            if (_cursor.isNull(_cursorIndexOfHeight)) {
              _tmpHeight = null
            } else {
              _tmpHeight = _cursor.getInt(_cursorIndexOfHeight)
            }
            val _tmpSeq: Long
            _tmpSeq = _cursor.getLong(_cursorIndexOfSeq)
            val _tmpStatus: MessageStatus
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus)
            _tmpStatus = __converters.toMessageStatus(_tmp_1)
            val _tmpIsRevoked: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRevoked)
            _tmpIsRevoked = _tmp_2 != 0
            val _tmpRevokedAt: Long?
            if (_cursor.isNull(_cursorIndexOfRevokedAt)) {
              _tmpRevokedAt = null
            } else {
              _tmpRevokedAt = _cursor.getLong(_cursorIndexOfRevokedAt)
            }
            val _tmpRevokedBy: Long?
            if (_cursor.isNull(_cursorIndexOfRevokedBy)) {
              _tmpRevokedBy = null
            } else {
              _tmpRevokedBy = _cursor.getLong(_cursorIndexOfRevokedBy)
            }
            val _tmpMentionedUserIds: List<Long>?
            val _tmp_3: String?
            if (_cursor.isNull(_cursorIndexOfMentionedUserIds)) {
              _tmp_3 = null
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfMentionedUserIds)
            }
            _tmpMentionedUserIds = __converters.toLongList(_tmp_3)
            val _tmpQuotedMessageId: Long?
            if (_cursor.isNull(_cursorIndexOfQuotedMessageId)) {
              _tmpQuotedMessageId = null
            } else {
              _tmpQuotedMessageId = _cursor.getLong(_cursorIndexOfQuotedMessageId)
            }
            val _tmpReactions: String?
            if (_cursor.isNull(_cursorIndexOfReactions)) {
              _tmpReactions = null
            } else {
              _tmpReactions = _cursor.getString(_cursorIndexOfReactions)
            }
            val _tmpSenderInfo: String?
            if (_cursor.isNull(_cursorIndexOfSenderInfo)) {
              _tmpSenderInfo = null
            } else {
              _tmpSenderInfo = _cursor.getString(_cursorIndexOfSenderInfo)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpDisplayAt: Long
            _tmpDisplayAt = _cursor.getLong(_cursorIndexOfDisplayAt)
            _item = MessageEntity(_tmpId,_tmpConversationId,_tmpSenderId,_tmpMessageType,_tmpContent,_tmpFileUrl,_tmpFileName,_tmpFileSize,_tmpDuration,_tmpThumbnailUrl,_tmpWidth,_tmpHeight,_tmpSeq,_tmpStatus,_tmpIsRevoked,_tmpRevokedAt,_tmpRevokedBy,_tmpMentionedUserIds,_tmpQuotedMessageId,_tmpReactions,_tmpSenderInfo,_tmpCreatedAt,_tmpUpdatedAt,_tmpDisplayAt)
            _result.add(_item)
          }
          // The list stays in the descending seq order given by the SQL; this method does not
          // reverse it.
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Loads a window around an anchor seq as two halves joined with UNION ALL and sorted ascending.
   * The first half takes up to limit non-revoked rows at or below anchorSeq and above lowerSeq,
   * nearest first. The second takes up to limit non-revoked rows above both seqs, nearest first.
   * Example: anchor 100, lowerSeq 0 and limit 3, with all seqs present, return 98 through 103.
   */
  public override suspend fun loadAroundMessage(
    conversationId: Long,
    anchorSeq: Long,
    lowerSeq: Long,
    limit: Int,
  ): List<MessageEntity> {
    // The halves cannot overlap, since one needs seq at or below anchorSeq and the other seq above
    // it, so UNION ALL adds no duplicates. If lowerSeq is at or above anchorSeq, the first half is
    // empty and the second starts just above lowerSeq.
    val _sql: String =
        "\n        SELECT * FROM (\n            SELECT * FROM messages\n            WHERE conversation_id = ?\n              AND seq <= ?\n              AND seq > ?\n              AND is_revoked = 0\n            ORDER BY seq DESC\n            LIMIT ?\n        )\n        UNION ALL\n        SELECT * FROM (\n            SELECT * FROM messages\n            WHERE conversation_id = ?\n              AND seq > ?\n              AND seq > ?\n              AND is_revoked = 0\n            ORDER BY seq ASC\n            LIMIT ?\n        )\n        ORDER BY seq ASC\n    "
    // Eight placeholders: each subquery has its own four, so the same four values are bound twice,
    // with positions 5 to 8 repeating 1 to 4.
    val _statement: RoomSQLiteQuery = acquire(_sql, 8)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, conversationId)
    _argIndex = 2
    _statement.bindLong(_argIndex, anchorSeq)
    _argIndex = 3
    _statement.bindLong(_argIndex, lowerSeq)
    _argIndex = 4
    _statement.bindLong(_argIndex, limit.toLong())
    _argIndex = 5
    _statement.bindLong(_argIndex, conversationId)
    _argIndex = 6
    _statement.bindLong(_argIndex, anchorSeq)
    _argIndex = 7
    _statement.bindLong(_argIndex, lowerSeq)
    _argIndex = 8
    _statement.bindLong(_argIndex, limit.toLong())
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<MessageEntity>>
        {
      public override fun call(): List<MessageEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfConversationId: Int = getColumnIndexOrThrow(_cursor, "conversation_id")
          val _cursorIndexOfSenderId: Int = getColumnIndexOrThrow(_cursor, "sender_id")
          val _cursorIndexOfMessageType: Int = getColumnIndexOrThrow(_cursor, "message_type")
          val _cursorIndexOfContent: Int = getColumnIndexOrThrow(_cursor, "content")
          val _cursorIndexOfFileUrl: Int = getColumnIndexOrThrow(_cursor, "file_url")
          val _cursorIndexOfFileName: Int = getColumnIndexOrThrow(_cursor, "file_name")
          val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_cursor, "file_size")
          val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_cursor, "duration")
          val _cursorIndexOfThumbnailUrl: Int = getColumnIndexOrThrow(_cursor, "thumbnail_url")
          val _cursorIndexOfWidth: Int = getColumnIndexOrThrow(_cursor, "width")
          val _cursorIndexOfHeight: Int = getColumnIndexOrThrow(_cursor, "height")
          val _cursorIndexOfSeq: Int = getColumnIndexOrThrow(_cursor, "seq")
          val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
          val _cursorIndexOfIsRevoked: Int = getColumnIndexOrThrow(_cursor, "is_revoked")
          val _cursorIndexOfRevokedAt: Int = getColumnIndexOrThrow(_cursor, "revoked_at")
          val _cursorIndexOfRevokedBy: Int = getColumnIndexOrThrow(_cursor, "revoked_by")
          val _cursorIndexOfMentionedUserIds: Int = getColumnIndexOrThrow(_cursor,
              "mentioned_user_ids")
          val _cursorIndexOfQuotedMessageId: Int = getColumnIndexOrThrow(_cursor,
              "quoted_message_id")
          val _cursorIndexOfReactions: Int = getColumnIndexOrThrow(_cursor, "reactions")
          val _cursorIndexOfSenderInfo: Int = getColumnIndexOrThrow(_cursor, "sender_info")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _cursorIndexOfDisplayAt: Int = getColumnIndexOrThrow(_cursor, "display_at")
          // The cursor holds at most twice limit rows, up to limit from each half, and the list is
          // sized to match.
          val _result: MutableList<MessageEntity> = ArrayList<MessageEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: MessageEntity
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpConversationId: Long
            _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId)
            val _tmpSenderId: Long
            _tmpSenderId = _cursor.getLong(_cursorIndexOfSenderId)
            val _tmpMessageType: MessageType
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfMessageType)
            _tmpMessageType = __converters.toMessageType(_tmp)
            val _tmpContent: String
            _tmpContent = _cursor.getString(_cursorIndexOfContent)
            val _tmpFileUrl: String?
            if (_cursor.isNull(_cursorIndexOfFileUrl)) {
              _tmpFileUrl = null
            } else {
              _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl)
            }
            val _tmpFileName: String?
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName)
            }
            val _tmpFileSize: Long?
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null
            } else {
              _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize)
            }
            val _tmpDuration: Int?
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration)
            }
            val _tmpThumbnailUrl: String?
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl)
            }
            val _tmpWidth: Int?
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmpWidth = null
            } else {
              _tmpWidth = _cursor.getInt(_cursorIndexOfWidth)
            }
            val _tmpHeight: Int?
            if (_cursor.isNull(_cursorIndexOfHeight)) {
              _tmpHeight = null
            } else {
              _tmpHeight = _cursor.getInt(_cursorIndexOfHeight)
            }
            val _tmpSeq: Long
            _tmpSeq = _cursor.getLong(_cursorIndexOfSeq)
            val _tmpStatus: MessageStatus
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus)
            _tmpStatus = __converters.toMessageStatus(_tmp_1)
            val _tmpIsRevoked: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRevoked)
            _tmpIsRevoked = _tmp_2 != 0
            val _tmpRevokedAt: Long?
            if (_cursor.isNull(_cursorIndexOfRevokedAt)) {
              _tmpRevokedAt = null
            } else {
              _tmpRevokedAt = _cursor.getLong(_cursorIndexOfRevokedAt)
            }
            val _tmpRevokedBy: Long?
            if (_cursor.isNull(_cursorIndexOfRevokedBy)) {
              _tmpRevokedBy = null
            } else {
              _tmpRevokedBy = _cursor.getLong(_cursorIndexOfRevokedBy)
            }
            val _tmpMentionedUserIds: List<Long>?
            val _tmp_3: String?
            if (_cursor.isNull(_cursorIndexOfMentionedUserIds)) {
              _tmp_3 = null
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfMentionedUserIds)
            }
            _tmpMentionedUserIds = __converters.toLongList(_tmp_3)
            val _tmpQuotedMessageId: Long?
            if (_cursor.isNull(_cursorIndexOfQuotedMessageId)) {
              _tmpQuotedMessageId = null
            } else {
              _tmpQuotedMessageId = _cursor.getLong(_cursorIndexOfQuotedMessageId)
            }
            val _tmpReactions: String?
            if (_cursor.isNull(_cursorIndexOfReactions)) {
              _tmpReactions = null
            } else {
              _tmpReactions = _cursor.getString(_cursorIndexOfReactions)
            }
            val _tmpSenderInfo: String?
            if (_cursor.isNull(_cursorIndexOfSenderInfo)) {
              _tmpSenderInfo = null
            } else {
              _tmpSenderInfo = _cursor.getString(_cursorIndexOfSenderInfo)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpDisplayAt: Long
            _tmpDisplayAt = _cursor.getLong(_cursorIndexOfDisplayAt)
            _item = MessageEntity(_tmpId,_tmpConversationId,_tmpSenderId,_tmpMessageType,_tmpContent,_tmpFileUrl,_tmpFileName,_tmpFileSize,_tmpDuration,_tmpThumbnailUrl,_tmpWidth,_tmpHeight,_tmpSeq,_tmpStatus,_tmpIsRevoked,_tmpRevokedAt,_tmpRevokedBy,_tmpMentionedUserIds,_tmpQuotedMessageId,_tmpReactions,_tmpSenderInfo,_tmpCreatedAt,_tmpUpdatedAt,_tmpDisplayAt)
            _result.add(_item)
          }
          // The outer ORDER BY has merged both halves, so the list comes back in ascending seq
          // order, with the anchor between the older and newer rows when both halves have rows.
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Returns every message with the given status across all conversations, oldest created first.
   * Revoked rows are not excluded, and there is no LIMIT, so the list grows with the number of
   * rows in that status.
   */
  public override suspend fun getMessagesByStatus(status: MessageStatus): List<MessageEntity> {
    val _sql: String = "SELECT * FROM messages WHERE status = ? ORDER BY created_at ASC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    // The status is bound in the converter's string form, the same form that the insert adapter
    // and updateStatus write, so the equality test matches.
    _statement.bindString(_argIndex, __converters.fromMessageStatus(status))
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<MessageEntity>>
        {
      public override fun call(): List<MessageEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfConversationId: Int = getColumnIndexOrThrow(_cursor, "conversation_id")
          val _cursorIndexOfSenderId: Int = getColumnIndexOrThrow(_cursor, "sender_id")
          val _cursorIndexOfMessageType: Int = getColumnIndexOrThrow(_cursor, "message_type")
          val _cursorIndexOfContent: Int = getColumnIndexOrThrow(_cursor, "content")
          val _cursorIndexOfFileUrl: Int = getColumnIndexOrThrow(_cursor, "file_url")
          val _cursorIndexOfFileName: Int = getColumnIndexOrThrow(_cursor, "file_name")
          val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_cursor, "file_size")
          val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_cursor, "duration")
          val _cursorIndexOfThumbnailUrl: Int = getColumnIndexOrThrow(_cursor, "thumbnail_url")
          val _cursorIndexOfWidth: Int = getColumnIndexOrThrow(_cursor, "width")
          val _cursorIndexOfHeight: Int = getColumnIndexOrThrow(_cursor, "height")
          val _cursorIndexOfSeq: Int = getColumnIndexOrThrow(_cursor, "seq")
          val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
          val _cursorIndexOfIsRevoked: Int = getColumnIndexOrThrow(_cursor, "is_revoked")
          val _cursorIndexOfRevokedAt: Int = getColumnIndexOrThrow(_cursor, "revoked_at")
          val _cursorIndexOfRevokedBy: Int = getColumnIndexOrThrow(_cursor, "revoked_by")
          val _cursorIndexOfMentionedUserIds: Int = getColumnIndexOrThrow(_cursor,
              "mentioned_user_ids")
          val _cursorIndexOfQuotedMessageId: Int = getColumnIndexOrThrow(_cursor,
              "quoted_message_id")
          val _cursorIndexOfReactions: Int = getColumnIndexOrThrow(_cursor, "reactions")
          val _cursorIndexOfSenderInfo: Int = getColumnIndexOrThrow(_cursor, "sender_info")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _cursorIndexOfDisplayAt: Int = getColumnIndexOrThrow(_cursor, "display_at")
          val _result: MutableList<MessageEntity> = ArrayList<MessageEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: MessageEntity
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpConversationId: Long
            _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId)
            val _tmpSenderId: Long
            _tmpSenderId = _cursor.getLong(_cursorIndexOfSenderId)
            val _tmpMessageType: MessageType
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfMessageType)
            _tmpMessageType = __converters.toMessageType(_tmp)
            val _tmpContent: String
            _tmpContent = _cursor.getString(_cursorIndexOfContent)
            val _tmpFileUrl: String?
            if (_cursor.isNull(_cursorIndexOfFileUrl)) {
              _tmpFileUrl = null
            } else {
              _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl)
            }
            val _tmpFileName: String?
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName)
            }
            val _tmpFileSize: Long?
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null
            } else {
              _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize)
            }
            val _tmpDuration: Int?
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration)
            }
            val _tmpThumbnailUrl: String?
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl)
            }
            val _tmpWidth: Int?
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmpWidth = null
            } else {
              _tmpWidth = _cursor.getInt(_cursorIndexOfWidth)
            }
            val _tmpHeight: Int?
            if (_cursor.isNull(_cursorIndexOfHeight)) {
              _tmpHeight = null
            } else {
              _tmpHeight = _cursor.getInt(_cursorIndexOfHeight)
            }
            val _tmpSeq: Long
            _tmpSeq = _cursor.getLong(_cursorIndexOfSeq)
            val _tmpStatus: MessageStatus
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus)
            _tmpStatus = __converters.toMessageStatus(_tmp_1)
            val _tmpIsRevoked: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRevoked)
            _tmpIsRevoked = _tmp_2 != 0
            val _tmpRevokedAt: Long?
            if (_cursor.isNull(_cursorIndexOfRevokedAt)) {
              _tmpRevokedAt = null
            } else {
              _tmpRevokedAt = _cursor.getLong(_cursorIndexOfRevokedAt)
            }
            val _tmpRevokedBy: Long?
            if (_cursor.isNull(_cursorIndexOfRevokedBy)) {
              _tmpRevokedBy = null
            } else {
              _tmpRevokedBy = _cursor.getLong(_cursorIndexOfRevokedBy)
            }
            val _tmpMentionedUserIds: List<Long>?
            val _tmp_3: String?
            if (_cursor.isNull(_cursorIndexOfMentionedUserIds)) {
              _tmp_3 = null
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfMentionedUserIds)
            }
            _tmpMentionedUserIds = __converters.toLongList(_tmp_3)
            val _tmpQuotedMessageId: Long?
            if (_cursor.isNull(_cursorIndexOfQuotedMessageId)) {
              _tmpQuotedMessageId = null
            } else {
              _tmpQuotedMessageId = _cursor.getLong(_cursorIndexOfQuotedMessageId)
            }
            val _tmpReactions: String?
            if (_cursor.isNull(_cursorIndexOfReactions)) {
              _tmpReactions = null
            } else {
              _tmpReactions = _cursor.getString(_cursorIndexOfReactions)
            }
            val _tmpSenderInfo: String?
            if (_cursor.isNull(_cursorIndexOfSenderInfo)) {
              _tmpSenderInfo = null
            } else {
              _tmpSenderInfo = _cursor.getString(_cursorIndexOfSenderInfo)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpDisplayAt: Long
            _tmpDisplayAt = _cursor.getLong(_cursorIndexOfDisplayAt)
            _item = MessageEntity(_tmpId,_tmpConversationId,_tmpSenderId,_tmpMessageType,_tmpContent,_tmpFileUrl,_tmpFileName,_tmpFileSize,_tmpDuration,_tmpThumbnailUrl,_tmpWidth,_tmpHeight,_tmpSeq,_tmpStatus,_tmpIsRevoked,_tmpRevokedAt,_tmpRevokedBy,_tmpMentionedUserIds,_tmpQuotedMessageId,_tmpReactions,_tmpSenderInfo,_tmpCreatedAt,_tmpUpdatedAt,_tmpDisplayAt)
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
   * Flow form of getMessagesByStatus: the same SQL and ordering, rerun whenever the messages table
   * changes. Its query object is acquired once and lives as long as the Flow's callable.
   */
  public override fun observeMessagesByStatus(status: MessageStatus): Flow<List<MessageEntity>> {
    val _sql: String = "SELECT * FROM messages WHERE status = ? ORDER BY created_at ASC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    // The status is bound once, so each Flow watches a single status. Watching another status
    // needs another call.
    _statement.bindString(_argIndex, __converters.fromMessageStatus(status))
    return CoroutinesRoom.createFlow(__db, false, arrayOf("messages"), object :
        Callable<List<MessageEntity>> {
      public override fun call(): List<MessageEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfConversationId: Int = getColumnIndexOrThrow(_cursor, "conversation_id")
          val _cursorIndexOfSenderId: Int = getColumnIndexOrThrow(_cursor, "sender_id")
          val _cursorIndexOfMessageType: Int = getColumnIndexOrThrow(_cursor, "message_type")
          val _cursorIndexOfContent: Int = getColumnIndexOrThrow(_cursor, "content")
          val _cursorIndexOfFileUrl: Int = getColumnIndexOrThrow(_cursor, "file_url")
          val _cursorIndexOfFileName: Int = getColumnIndexOrThrow(_cursor, "file_name")
          val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_cursor, "file_size")
          val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_cursor, "duration")
          val _cursorIndexOfThumbnailUrl: Int = getColumnIndexOrThrow(_cursor, "thumbnail_url")
          val _cursorIndexOfWidth: Int = getColumnIndexOrThrow(_cursor, "width")
          val _cursorIndexOfHeight: Int = getColumnIndexOrThrow(_cursor, "height")
          val _cursorIndexOfSeq: Int = getColumnIndexOrThrow(_cursor, "seq")
          val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
          val _cursorIndexOfIsRevoked: Int = getColumnIndexOrThrow(_cursor, "is_revoked")
          val _cursorIndexOfRevokedAt: Int = getColumnIndexOrThrow(_cursor, "revoked_at")
          val _cursorIndexOfRevokedBy: Int = getColumnIndexOrThrow(_cursor, "revoked_by")
          val _cursorIndexOfMentionedUserIds: Int = getColumnIndexOrThrow(_cursor,
              "mentioned_user_ids")
          val _cursorIndexOfQuotedMessageId: Int = getColumnIndexOrThrow(_cursor,
              "quoted_message_id")
          val _cursorIndexOfReactions: Int = getColumnIndexOrThrow(_cursor, "reactions")
          val _cursorIndexOfSenderInfo: Int = getColumnIndexOrThrow(_cursor, "sender_info")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _cursorIndexOfDisplayAt: Int = getColumnIndexOrThrow(_cursor, "display_at")
          val _result: MutableList<MessageEntity> = ArrayList<MessageEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: MessageEntity
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpConversationId: Long
            _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId)
            val _tmpSenderId: Long
            _tmpSenderId = _cursor.getLong(_cursorIndexOfSenderId)
            val _tmpMessageType: MessageType
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfMessageType)
            _tmpMessageType = __converters.toMessageType(_tmp)
            val _tmpContent: String
            _tmpContent = _cursor.getString(_cursorIndexOfContent)
            val _tmpFileUrl: String?
            if (_cursor.isNull(_cursorIndexOfFileUrl)) {
              _tmpFileUrl = null
            } else {
              _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl)
            }
            val _tmpFileName: String?
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName)
            }
            val _tmpFileSize: Long?
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null
            } else {
              _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize)
            }
            val _tmpDuration: Int?
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration)
            }
            val _tmpThumbnailUrl: String?
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl)
            }
            val _tmpWidth: Int?
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmpWidth = null
            } else {
              _tmpWidth = _cursor.getInt(_cursorIndexOfWidth)
            }
            val _tmpHeight: Int?
            if (_cursor.isNull(_cursorIndexOfHeight)) {
              _tmpHeight = null
            } else {
              _tmpHeight = _cursor.getInt(_cursorIndexOfHeight)
            }
            val _tmpSeq: Long
            _tmpSeq = _cursor.getLong(_cursorIndexOfSeq)
            val _tmpStatus: MessageStatus
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus)
            _tmpStatus = __converters.toMessageStatus(_tmp_1)
            val _tmpIsRevoked: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRevoked)
            _tmpIsRevoked = _tmp_2 != 0
            val _tmpRevokedAt: Long?
            if (_cursor.isNull(_cursorIndexOfRevokedAt)) {
              _tmpRevokedAt = null
            } else {
              _tmpRevokedAt = _cursor.getLong(_cursorIndexOfRevokedAt)
            }
            val _tmpRevokedBy: Long?
            if (_cursor.isNull(_cursorIndexOfRevokedBy)) {
              _tmpRevokedBy = null
            } else {
              _tmpRevokedBy = _cursor.getLong(_cursorIndexOfRevokedBy)
            }
            val _tmpMentionedUserIds: List<Long>?
            val _tmp_3: String?
            if (_cursor.isNull(_cursorIndexOfMentionedUserIds)) {
              _tmp_3 = null
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfMentionedUserIds)
            }
            _tmpMentionedUserIds = __converters.toLongList(_tmp_3)
            val _tmpQuotedMessageId: Long?
            if (_cursor.isNull(_cursorIndexOfQuotedMessageId)) {
              _tmpQuotedMessageId = null
            } else {
              _tmpQuotedMessageId = _cursor.getLong(_cursorIndexOfQuotedMessageId)
            }
            val _tmpReactions: String?
            if (_cursor.isNull(_cursorIndexOfReactions)) {
              _tmpReactions = null
            } else {
              _tmpReactions = _cursor.getString(_cursorIndexOfReactions)
            }
            val _tmpSenderInfo: String?
            if (_cursor.isNull(_cursorIndexOfSenderInfo)) {
              _tmpSenderInfo = null
            } else {
              _tmpSenderInfo = _cursor.getString(_cursorIndexOfSenderInfo)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpDisplayAt: Long
            _tmpDisplayAt = _cursor.getLong(_cursorIndexOfDisplayAt)
            _item = MessageEntity(_tmpId,_tmpConversationId,_tmpSenderId,_tmpMessageType,_tmpContent,_tmpFileUrl,_tmpFileName,_tmpFileSize,_tmpDuration,_tmpThumbnailUrl,_tmpWidth,_tmpHeight,_tmpSeq,_tmpStatus,_tmpIsRevoked,_tmpRevokedAt,_tmpRevokedBy,_tmpMentionedUserIds,_tmpQuotedMessageId,_tmpReactions,_tmpSenderInfo,_tmpCreatedAt,_tmpUpdatedAt,_tmpDisplayAt)
            _result.add(_item)
          }
          return _result
        } finally {
          // As in observeMessages, only the cursor is closed after each run. The bound query
          // object is kept for the next rerun.
          _cursor.close()
        }
      }

      // Releasing here rather than in call() keeps the status binding in place for every rerun of
      // this Flow.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  // Runs the interface's default implementation inside a database transaction.
  public override suspend fun replaceMessage(messageId: Long, message: MessageEntity) {
    // withTransaction suspends rather than blocking. DAO calls made by the default body on this
    // database join the same transaction, and if the body throws, every change it made is rolled
    // back.
    __db.withTransaction {
      // Calls the interface's own default body, not an override in this class, so the steps of the
      // replacement are defined in MessageDao.
      super@MessageDao_Impl.replaceMessage(messageId, message)
    }
  }

  /**
   * Searches message content across all conversations and message types, skipping revoked rows,
   * newest created first, up to limit rows. The keyword is wrapped in % on both sides, so it
   * matches anywhere in the text. SQLite's LIKE ignores ASCII case by default, and a % or _ inside
   * the keyword acts as a wildcard because there is no ESCAPE clause.
   */
  public override suspend fun searchMessagesByContent(keyword: String, limit: Int):
      List<MessageEntity> {
    val _sql: String =
        "\n        SELECT * FROM messages\n        WHERE content LIKE '%' || ? || '%'\n          AND is_revoked = 0\n        ORDER BY created_at DESC\n        LIMIT ?\n    "
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    // The keyword is bound as a parameter and concatenated inside SQL, so quotes in it are matched
    // as text and never parsed as SQL.
    _statement.bindString(_argIndex, keyword)
    _argIndex = 2
    // The limit is the second placeholder and caps how many matching rows are mapped.
    _statement.bindLong(_argIndex, limit.toLong())
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<MessageEntity>>
        {
      public override fun call(): List<MessageEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfConversationId: Int = getColumnIndexOrThrow(_cursor, "conversation_id")
          val _cursorIndexOfSenderId: Int = getColumnIndexOrThrow(_cursor, "sender_id")
          val _cursorIndexOfMessageType: Int = getColumnIndexOrThrow(_cursor, "message_type")
          val _cursorIndexOfContent: Int = getColumnIndexOrThrow(_cursor, "content")
          val _cursorIndexOfFileUrl: Int = getColumnIndexOrThrow(_cursor, "file_url")
          val _cursorIndexOfFileName: Int = getColumnIndexOrThrow(_cursor, "file_name")
          val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_cursor, "file_size")
          val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_cursor, "duration")
          val _cursorIndexOfThumbnailUrl: Int = getColumnIndexOrThrow(_cursor, "thumbnail_url")
          val _cursorIndexOfWidth: Int = getColumnIndexOrThrow(_cursor, "width")
          val _cursorIndexOfHeight: Int = getColumnIndexOrThrow(_cursor, "height")
          val _cursorIndexOfSeq: Int = getColumnIndexOrThrow(_cursor, "seq")
          val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
          val _cursorIndexOfIsRevoked: Int = getColumnIndexOrThrow(_cursor, "is_revoked")
          val _cursorIndexOfRevokedAt: Int = getColumnIndexOrThrow(_cursor, "revoked_at")
          val _cursorIndexOfRevokedBy: Int = getColumnIndexOrThrow(_cursor, "revoked_by")
          val _cursorIndexOfMentionedUserIds: Int = getColumnIndexOrThrow(_cursor,
              "mentioned_user_ids")
          val _cursorIndexOfQuotedMessageId: Int = getColumnIndexOrThrow(_cursor,
              "quoted_message_id")
          val _cursorIndexOfReactions: Int = getColumnIndexOrThrow(_cursor, "reactions")
          val _cursorIndexOfSenderInfo: Int = getColumnIndexOrThrow(_cursor, "sender_info")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _cursorIndexOfDisplayAt: Int = getColumnIndexOrThrow(_cursor, "display_at")
          // When limit is not negative, the cursor holds at most limit rows and the list never
          // grows past that.
          val _result: MutableList<MessageEntity> = ArrayList<MessageEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: MessageEntity
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpConversationId: Long
            _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId)
            val _tmpSenderId: Long
            _tmpSenderId = _cursor.getLong(_cursorIndexOfSenderId)
            val _tmpMessageType: MessageType
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfMessageType)
            _tmpMessageType = __converters.toMessageType(_tmp)
            val _tmpContent: String
            _tmpContent = _cursor.getString(_cursorIndexOfContent)
            val _tmpFileUrl: String?
            if (_cursor.isNull(_cursorIndexOfFileUrl)) {
              _tmpFileUrl = null
            } else {
              _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl)
            }
            val _tmpFileName: String?
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName)
            }
            val _tmpFileSize: Long?
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null
            } else {
              _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize)
            }
            val _tmpDuration: Int?
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration)
            }
            val _tmpThumbnailUrl: String?
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl)
            }
            val _tmpWidth: Int?
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmpWidth = null
            } else {
              _tmpWidth = _cursor.getInt(_cursorIndexOfWidth)
            }
            val _tmpHeight: Int?
            if (_cursor.isNull(_cursorIndexOfHeight)) {
              _tmpHeight = null
            } else {
              _tmpHeight = _cursor.getInt(_cursorIndexOfHeight)
            }
            val _tmpSeq: Long
            _tmpSeq = _cursor.getLong(_cursorIndexOfSeq)
            val _tmpStatus: MessageStatus
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus)
            _tmpStatus = __converters.toMessageStatus(_tmp_1)
            val _tmpIsRevoked: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRevoked)
            _tmpIsRevoked = _tmp_2 != 0
            val _tmpRevokedAt: Long?
            if (_cursor.isNull(_cursorIndexOfRevokedAt)) {
              _tmpRevokedAt = null
            } else {
              _tmpRevokedAt = _cursor.getLong(_cursorIndexOfRevokedAt)
            }
            val _tmpRevokedBy: Long?
            if (_cursor.isNull(_cursorIndexOfRevokedBy)) {
              _tmpRevokedBy = null
            } else {
              _tmpRevokedBy = _cursor.getLong(_cursorIndexOfRevokedBy)
            }
            val _tmpMentionedUserIds: List<Long>?
            val _tmp_3: String?
            if (_cursor.isNull(_cursorIndexOfMentionedUserIds)) {
              _tmp_3 = null
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfMentionedUserIds)
            }
            _tmpMentionedUserIds = __converters.toLongList(_tmp_3)
            val _tmpQuotedMessageId: Long?
            if (_cursor.isNull(_cursorIndexOfQuotedMessageId)) {
              _tmpQuotedMessageId = null
            } else {
              _tmpQuotedMessageId = _cursor.getLong(_cursorIndexOfQuotedMessageId)
            }
            val _tmpReactions: String?
            if (_cursor.isNull(_cursorIndexOfReactions)) {
              _tmpReactions = null
            } else {
              _tmpReactions = _cursor.getString(_cursorIndexOfReactions)
            }
            val _tmpSenderInfo: String?
            if (_cursor.isNull(_cursorIndexOfSenderInfo)) {
              _tmpSenderInfo = null
            } else {
              _tmpSenderInfo = _cursor.getString(_cursorIndexOfSenderInfo)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpDisplayAt: Long
            _tmpDisplayAt = _cursor.getLong(_cursorIndexOfDisplayAt)
            _item = MessageEntity(_tmpId,_tmpConversationId,_tmpSenderId,_tmpMessageType,_tmpContent,_tmpFileUrl,_tmpFileName,_tmpFileSize,_tmpDuration,_tmpThumbnailUrl,_tmpWidth,_tmpHeight,_tmpSeq,_tmpStatus,_tmpIsRevoked,_tmpRevokedAt,_tmpRevokedBy,_tmpMentionedUserIds,_tmpQuotedMessageId,_tmpReactions,_tmpSenderInfo,_tmpCreatedAt,_tmpUpdatedAt,_tmpDisplayAt)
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
   * Returns each conversation id that has at least one non-revoked TEXT message containing the
   * keyword, once, in no guaranteed order. Matching is the same substring LIKE as in
   * searchMessagesByContent, but only on rows whose stored type string equals TEXT.
   */
  public override suspend fun searchConversationIdsByContent(keyword: String): List<Long> {
    val _sql: String =
        "\n        SELECT DISTINCT conversation_id FROM messages\n        WHERE content LIKE '%' || ? || '%'\n          AND message_type = 'TEXT'\n          AND is_revoked = 0\n    "
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, keyword)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<Long>> {
      public override fun call(): List<Long> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // DISTINCT leaves one row per conversation, and the list is sized to that count.
          val _result: MutableList<Long> = ArrayList<Long>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: Long
            // The single result column is read by position 0 with getLong, without an isNull test.
            _item = _cursor.getLong(0)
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
   * Changes the status of one message. An id with no row updates nothing and raises no error.
   */
  public override suspend fun updateStatus(messageId: Long, status: MessageStatus) {
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateStatus.acquire()
        var _argIndex: Int = 1
        _stmt.bindString(_argIndex, __converters.fromMessageStatus(status))
        _argIndex = 2
        _stmt.bindLong(_argIndex, messageId)
        try {
          __db.beginTransaction()
          try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
          } finally {
            __db.endTransaction()
          }
        } finally {
          __preparedStmtOfUpdateStatus.release(_stmt)
        }
      }
    })
  }

  /**
   * Marks one message as revoked at revokedAt. revokedAt binds first and the id second, following
   * the SQL, and revoked_by is left unchanged.
   */
  public override suspend fun markAsRevoked(messageId: Long, revokedAt: Long) {
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stmt: SupportSQLiteStatement = __preparedStmtOfMarkAsRevoked.acquire()
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, revokedAt)
        _argIndex = 2
        _stmt.bindLong(_argIndex, messageId)
        try {
          __db.beginTransaction()
          try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
          } finally {
            __db.endTransaction()
          }
        } finally {
          __preparedStmtOfMarkAsRevoked.release(_stmt)
        }
      }
    })
  }

  /**
   * Replaces the reactions string of one message or, with null, clears it.
   */
  public override suspend fun updateReactions(messageId: Long, reactions: String?) {
    return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateReactions.acquire()
        var _argIndex: Int = 1
        // A null argument is bound as SQL NULL, so passing null clears the stored reactions
        // instead of writing text.
        if (reactions == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindString(_argIndex, reactions)
        }
        _argIndex = 2
        _stmt.bindLong(_argIndex, messageId)
        try {
          __db.beginTransaction()
          try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
          } finally {
            __db.endTransaction()
          }
        } finally {
          __preparedStmtOfUpdateReactions.release(_stmt)
        }
      }
    })
  }

  /**
   * Lists the type converter classes that the database must supply to this DAO. The list is empty
   * because Converters is created directly in the __converters field.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
