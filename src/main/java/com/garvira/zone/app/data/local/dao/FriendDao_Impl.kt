/*
 * Keeps the friends table in step with callers, with most rows addressed by the pair of user_id
 * and account_id. Each write binds its arguments into a statement built in init, or hands whole
 * entities to FriendEntityInsertionAdapter, then runs inside CoroutinesRoom.execute. The statement
 * is bracketed by begin, mark-successful and end calls, so a throw rolls the change back. Each
 * read decodes the cursor into FriendEntity values, Booleans or ids the same way, treating NULL
 * text as null and any nonzero flag as true. Observe methods keep their bound query alive for as
 * long as their Flow can re-run it, while getByUserId releases its query as soon as it has read
 * once.
 */
package com.garvira.zone.app.data.local.dao

import android.database.Cursor
import android.os.CancellationSignal

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement

import com.garvira.zone.app.data.local.entities.FriendEntity

import androidx.room.CoroutinesRoom

import androidx.room.util.getColumnIndexOrThrow

import androidx.room.util.query

import kotlinx.coroutines.flow.Flow

import java.util.concurrent.Callable

import androidx.sqlite.db.SupportSQLiteStatement

/**
 * Room DAO for the friends table. Every write runs inside its own transaction through
 * CoroutinesRoom.execute, and the observe methods return Flows that re-query whenever the
 * friends table changes.
 */
public class FriendDao_Impl(
  __db: RoomDatabase,
) : FriendDao {
  /**
   * The one database every statement, query and Flow in this class works against; the shared
   * statements and the insertion adapter are built from the same instance.
   */
  private val db: RoomDatabase

  /**
   * Writes whole FriendEntity rows through INSERT OR REPLACE; insertAll is its only user in this
   * class.
   */
  private val insertionAdapterOfFriendEntity: EntityInsertionAdapter<FriendEntity>

  /**
   * Each shared statement holds one fixed SQL string. acquire hands out a compiled statement,
   * reused between calls when it is free, and the matching release in a finally block lets the
   * next caller take it again.
   */
  private val preparedStmtOfDeleteByUserId: SharedSQLiteStatement

  private val preparedStmtOfUpdateBlocked: SharedSQLiteStatement

  private val preparedStmtOfUpdateRemark: SharedSQLiteStatement

  /**
   * Its WHERE clause has only user_id, unlike the other updates, so one call changes is_online on
   * that user's row under every account.
   */
  private val preparedStmtOfUpdateOnlineStatus: SharedSQLiteStatement

  private val preparedStmtOfDeleteByAccount: SharedSQLiteStatement

  /**
   * Takes no parameters, so deleteAll binds nothing before running it.
   */
  private val preparedStmtOfDeleteAll: SharedSQLiteStatement
  /**
   * Only the SQL text is supplied here; a statement is compiled from createQuery when it is first
   * acquired, so building the DAO runs no SQL.
   */
  init {
    this.db = __db
    this.insertionAdapterOfFriendEntity = FriendEntityInsertionAdapter(__db)
    this.preparedStmtOfDeleteByUserId = object : SharedSQLiteStatement(__db)
    {
      public override fun createQuery(): String {
        // Both ids must match, so the same user_id stored under another account_id is kept.
        val _query: String = "DELETE FROM friends WHERE user_id = ? AND account_id = ?"
        return _query
      }
    }
    this.preparedStmtOfUpdateBlocked = object : SharedSQLiteStatement(__db)
    {
      public override fun createQuery(): String {
        // Placeholder order is is_blocked, user_id, account_id, and updateBlocked binds in exactly
        // that order; moving a placeholder means moving the matching bind call.
        val _query: String = "UPDATE friends SET is_blocked = ? WHERE user_id = ? AND account_id = ?"
        return _query
      }
    }
    this.preparedStmtOfUpdateRemark = object : SharedSQLiteStatement(__db)
    {
      public override fun createQuery(): String {
        val _query: String = "UPDATE friends SET remark = ? WHERE user_id = ? AND account_id = ?"
        return _query
      }
    }
    this.preparedStmtOfUpdateOnlineStatus = object : SharedSQLiteStatement(__db)
    {
      public override fun createQuery(): String {
        val _query: String = "UPDATE friends SET is_online = ? WHERE user_id = ?"
        return _query
      }
    }
    this.preparedStmtOfDeleteByAccount = object : SharedSQLiteStatement(__db)
    {
      public override fun createQuery(): String {
        // Removes one account's friends, blocked rows included, since is_blocked is not part of
        // the filter.
        val _query: String = "DELETE FROM friends WHERE account_id = ?"
        return _query
      }
    }
    this.preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db)
    {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM friends"
        return _query
      }
    }
  }

  /**
   * Writes the whole list in one transaction, so either every row lands or, if any insert throws,
   * none do; an empty list just opens and commits an empty transaction. A row that conflicts with
   * an existing one replaces it through the adapter's INSERT OR REPLACE.
   */
  public override suspend fun insertAll(friends: List<FriendEntity>): Unit = CoroutinesRoom.execute(db, true,
      object : Callable<Unit> {
    public override fun call(): Unit {
      db.beginTransaction()
      try {
        insertionAdapterOfFriendEntity.insert(friends)
        // Reached only when insert did not throw; endTransaction commits only after this call, so
        // skipping it rolls the batch back.
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
      }
    }
  })

  /**
   * Removes one friend of one account. Arguments are bound before the transaction opens, and the
   * outer finally releases the statement even when the delete or the transaction throws.
   */
  public override suspend fun deleteByUserId(userId: Long, accountId: Long): Unit = CoroutinesRoom.execute(db, true,
      object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = preparedStmtOfDeleteByUserId.acquire()
      // Placeholders are 1-based and follow the SQL text: user_id is 1 and account_id is 2.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, userId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, accountId)
      try {
        db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          db.setTransactionSuccessful()
        } finally {
          db.endTransaction()
        }
      } finally {
        preparedStmtOfDeleteByUserId.release(_stmt)
      }
    }
  })

  /**
   * Sets or clears the blocked flag for one friend of one account. Because observeFriends keeps
   * rows with is_blocked = 0 and observeBlockedUsers keeps rows with is_blocked = 1, this moves
   * the row from one list to the other, and both Flows re-emit.
   */
  public override suspend fun updateBlocked(
    userId: Long,
    blocked: Boolean,
    accountId: Long,
  ): Unit = CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = preparedStmtOfUpdateBlocked.acquire()
      var _argIndex: Int = 1
      // SQLite has no Boolean type, so the flag is stored as an integer; blocked = true binds 1,
      // the exact value observeBlockedUsers matches.
      val _tmp: Int = if (blocked) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, userId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, accountId)
      try {
        db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          db.setTransactionSuccessful()
        } finally {
          db.endTransaction()
        }
      } finally {
        preparedStmtOfUpdateBlocked.release(_stmt)
      }
    }
  })

  /**
   * Sets the remark of one friend of one account. The parameter is non-null and bound with
   * bindString, so this method stores the given text and never writes NULL; an empty string is
   * stored as it is.
   */
  public override suspend fun updateRemark(
    userId: Long,
    remark: String,
    accountId: Long,
  ): Unit = CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = preparedStmtOfUpdateRemark.acquire()
      var _argIndex: Int = 1
      // observeFriends sorts on remark first, so a new remark can move the friend to another place
      // in that list.
      _stmt.bindString(_argIndex, remark)
      _argIndex = 2
      _stmt.bindLong(_argIndex, userId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, accountId)
      try {
        db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          db.setTransactionSuccessful()
        } finally {
          db.endTransaction()
        }
      } finally {
        preparedStmtOfUpdateRemark.release(_stmt)
      }
    }
  })

  /**
   * Writes the online flag as 1 or 0 for every row with this user_id. A userId with no rows leaves
   * the table unchanged and raises no error, because the row count from executeUpdateDelete is not
   * checked.
   */
  public override suspend fun updateOnlineStatus(userId: Long, isOnline: Boolean): Unit =
      CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = preparedStmtOfUpdateOnlineStatus.acquire()
      var _argIndex: Int = 1
      val _tmp: Int = if (isOnline) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, userId)
      try {
        db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          db.setTransactionSuccessful()
        } finally {
          db.endTransaction()
        }
      } finally {
        preparedStmtOfUpdateOnlineStatus.release(_stmt)
      }
    }
  })

  /**
   * Emits the is_online value of a row with this user_id and re-reads it whenever the friends
   * table changes. The query has no account filter, so when the user is stored under several
   * accounts LIMIT 1 picks one of those rows.
   */
  public override fun observeOnlineStatus(userId: Long): Flow<Boolean?> {
    val _sql: String = "SELECT is_online FROM friends WHERE user_id = ? LIMIT 1"
    // Bound once, outside the Callable, and reused on every re-run of the query, so it cannot be
    // released after the first result.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, userId)
    return CoroutinesRoom.createFlow(db, false, arrayOf("friends"), object : Callable<Boolean?> {
      public override fun call(): Boolean? {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          val _result: Boolean?
          if (_cursor.moveToFirst()) {
            val _tmp: Int?
            if (_cursor.isNull(0)) {
              _tmp = null
            } else {
              _tmp = _cursor.getInt(0)
            }
            val _tmp_1: Int? = _tmp
            _result = _tmp_1?.let { it != 0 }
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // Returns the query object only when the garbage collector finalizes this Callable, because
      // the Flow may call call() again after any later change and still needs the bound statement.
      public fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Emits the blocked friends of one account. The query has no ORDER BY, so the list has no set
   * order, and it is empty rather than null when no friend is blocked.
   */
  public override fun observeBlockedUsers(accountId: Long): Flow<List<FriendEntity>> {
    // Matches only the stored value 1, which is what the insertion adapter and updateBlocked write
    // for true.
    val _sql: String = "SELECT * FROM friends WHERE account_id = ? AND is_blocked = 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, accountId)
    return CoroutinesRoom.createFlow(db, false, arrayOf("friends"), object : Callable<List<FriendEntity>> {
      public override fun call(): List<FriendEntity> {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          // Columns are found by name once per run of the query rather than by position, so SELECT
          // * still maps correctly if column order changes; a column that is missing makes this
          // lookup throw.
          val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_cursor, "user_id")
          val _cursorIndexOfAccountId: Int = getColumnIndexOrThrow(_cursor, "account_id")
          val _cursorIndexOfUsername: Int = getColumnIndexOrThrow(_cursor, "username")
          val _cursorIndexOfNickname: Int = getColumnIndexOrThrow(_cursor, "nickname")
          val _cursorIndexOfAvatar: Int = getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfRemark: Int = getColumnIndexOrThrow(_cursor, "remark")
          val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
          val _cursorIndexOfIsOnline: Int = getColumnIndexOrThrow(_cursor, "is_online")
          val _cursorIndexOfIsBlocked: Int = getColumnIndexOrThrow(_cursor, "is_blocked")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          // Sized up front from the cursor's row count; rows are appended in cursor order.
          val _result: MutableList<FriendEntity> = ArrayList<FriendEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: FriendEntity
            val _tmpUserId: Long
            // The id and created_at columns are read without a NULL check because FriendEntity
            // takes non-null Longs for them.
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId)
            val _tmpAccountId: Long
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId)
            // Text columns may hold NULL, so each is checked first and handed to FriendEntity as
            // null instead of being read.
            val _tmpUsername: String?
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername)
            }
            val _tmpNickname: String?
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname)
            }
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpRemark: String?
            if (_cursor.isNull(_cursorIndexOfRemark)) {
              _tmpRemark = null
            } else {
              _tmpRemark = _cursor.getString(_cursorIndexOfRemark)
            }
            val _tmpSignature: String?
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
            }
            val _tmpIsOnline: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsOnline)
            // Any nonzero value reads as true, matching the 1 or 0 the writes store.
            _tmpIsOnline = _tmp != 0
            val _tmpIsBlocked: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsBlocked)
            _tmpIsBlocked = _tmp_1 != 0
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            // Arguments go to the constructor by position, so their order must match
            // FriendEntity's parameter list.
            _item = FriendEntity(_tmpUserId,_tmpAccountId,_tmpUsername,_tmpNickname,_tmpAvatar,_tmpRemark,_tmpSignature,_tmpIsOnline,_tmpIsBlocked,_tmpCreatedAt)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      public fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Emits one account's unblocked friends, sorted by remark and then by nickname. SQLite sorts
   * NULL before any value in ASC order, so friends without a remark come first, ordered among
   * themselves by nickname; for example remarks null, 'Bo', 'Al' come out as null, 'Al', 'Bo'.
   */
  public override fun observeFriends(accountId: Long): Flow<List<FriendEntity>> {
    val _sql: String =
        "SELECT * FROM friends WHERE account_id = ? AND is_blocked = 0 ORDER BY remark ASC, nickname ASC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, accountId)
    return CoroutinesRoom.createFlow(db, false, arrayOf("friends"), object : Callable<List<FriendEntity>> {
      public override fun call(): List<FriendEntity> {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_cursor, "user_id")
          val _cursorIndexOfAccountId: Int = getColumnIndexOrThrow(_cursor, "account_id")
          val _cursorIndexOfUsername: Int = getColumnIndexOrThrow(_cursor, "username")
          val _cursorIndexOfNickname: Int = getColumnIndexOrThrow(_cursor, "nickname")
          val _cursorIndexOfAvatar: Int = getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfRemark: Int = getColumnIndexOrThrow(_cursor, "remark")
          val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
          val _cursorIndexOfIsOnline: Int = getColumnIndexOrThrow(_cursor, "is_online")
          val _cursorIndexOfIsBlocked: Int = getColumnIndexOrThrow(_cursor, "is_blocked")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _result: MutableList<FriendEntity> = ArrayList<FriendEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: FriendEntity
            val _tmpUserId: Long
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId)
            val _tmpAccountId: Long
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId)
            val _tmpUsername: String?
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername)
            }
            val _tmpNickname: String?
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname)
            }
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpRemark: String?
            if (_cursor.isNull(_cursorIndexOfRemark)) {
              _tmpRemark = null
            } else {
              _tmpRemark = _cursor.getString(_cursorIndexOfRemark)
            }
            val _tmpSignature: String?
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
            }
            val _tmpIsOnline: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsOnline)
            _tmpIsOnline = _tmp != 0
            val _tmpIsBlocked: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsBlocked)
            _tmpIsBlocked = _tmp_1 != 0
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            _item = FriendEntity(_tmpUserId,_tmpAccountId,_tmpUsername,_tmpNickname,_tmpAvatar,_tmpRemark,_tmpSignature,_tmpIsOnline,_tmpIsBlocked,_tmpCreatedAt)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      public fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Emits the user_id of each online row of one account in no set order. Blocked friends are
   * included because is_blocked is not filtered.
   */
  public override fun observeOnlineFriendIds(accountId: Long): Flow<List<Long>> {
    val _sql: String =
        "SELECT user_id FROM friends WHERE account_id = ? AND is_online = 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, accountId)
    return CoroutinesRoom.createFlow(db, false, arrayOf("friends"), object : Callable<List<Long>> {
      public override fun call(): List<Long> {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          val _result: MutableList<Long> = ArrayList<Long>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: Long
            // Column 0 is user_id, the only column selected.
            _item = _cursor.getLong(0)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      public fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Runs the lookup once instead of observing it and returns null when no row matches both ids.
   * Its query is released in the same finally as the cursor, unlike in the observe methods,
   * because call() runs only once here.
   */
  public override suspend fun getByUserId(userId: Long, accountId: Long): FriendEntity? {
    val _sql: String = "SELECT * FROM friends WHERE user_id = ? AND account_id = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, userId)
    _argIndex = 2
    _statement.bindLong(_argIndex, accountId)
    // CoroutinesRoom.execute cancels this signal if the calling coroutine is cancelled.
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(db, false, _cancellationSignal, object : Callable<FriendEntity?> {
      public override fun call(): FriendEntity? {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_cursor, "user_id")
          val _cursorIndexOfAccountId: Int = getColumnIndexOrThrow(_cursor, "account_id")
          val _cursorIndexOfUsername: Int = getColumnIndexOrThrow(_cursor, "username")
          val _cursorIndexOfNickname: Int = getColumnIndexOrThrow(_cursor, "nickname")
          val _cursorIndexOfAvatar: Int = getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfRemark: Int = getColumnIndexOrThrow(_cursor, "remark")
          val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
          val _cursorIndexOfIsOnline: Int = getColumnIndexOrThrow(_cursor, "is_online")
          val _cursorIndexOfIsBlocked: Int = getColumnIndexOrThrow(_cursor, "is_blocked")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _result: FriendEntity?
          if (_cursor.moveToFirst()) {
            val _tmpUserId: Long
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId)
            val _tmpAccountId: Long
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId)
            val _tmpUsername: String?
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername)
            }
            val _tmpNickname: String?
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname)
            }
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpRemark: String?
            if (_cursor.isNull(_cursorIndexOfRemark)) {
              _tmpRemark = null
            } else {
              _tmpRemark = _cursor.getString(_cursorIndexOfRemark)
            }
            val _tmpSignature: String?
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
            }
            val _tmpIsOnline: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsOnline)
            _tmpIsOnline = _tmp != 0
            val _tmpIsBlocked: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsBlocked)
            _tmpIsBlocked = _tmp_1 != 0
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            _result = FriendEntity(_tmpUserId,_tmpAccountId,_tmpUsername,_tmpNickname,_tmpAvatar,_tmpRemark,_tmpSignature,_tmpIsOnline,_tmpIsBlocked,_tmpCreatedAt)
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
   * Removes every friend row of one account with a single statement and transaction; an account
   * with no rows leaves the table unchanged and does not throw.
   */
  public override suspend fun deleteByAccount(accountId: Long): Unit = CoroutinesRoom.execute(db, true, object :
      Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = preparedStmtOfDeleteByAccount.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, accountId)
      try {
        db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          db.setTransactionSuccessful()
        } finally {
          db.endTransaction()
        }
      } finally {
        preparedStmtOfDeleteByAccount.release(_stmt)
      }
    }
  })

  /**
   * Empties the friends table for every account. Live observe Flows then re-emit, with empty lists
   * for the list queries and null for observeOnlineStatus.
   */
  public override suspend fun deleteAll(): Unit = CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = preparedStmtOfDeleteAll.acquire()
      try {
        db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          db.setTransactionSuccessful()
        } finally {
          db.endTransaction()
        }
      } finally {
        preparedStmtOfDeleteAll.release(_stmt)
      }
    }
  })

  /**
   * Needs no type converters, because every column is bound and read as Long, String or an
   * integer-coded Boolean within this class and its adapter.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
