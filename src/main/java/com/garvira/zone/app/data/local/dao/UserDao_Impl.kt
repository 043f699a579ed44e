/*
 * Implements UserDao on a Room database by turning each operation into SQL on the users table.
 * Writes run through CoroutinesRoom.execute and wrap their statement in an explicit transaction
 * that commits only if the statement finishes. Inserts go through an adapter that binds the
 * sixteen columns of a UserEntity, and the two bulk updates reuse shared statements. Reads map
 * cursor columns back to UserEntity by name, and observeCurrentUser turns its query into a Flow
 * that runs again whenever the users table changes. insert leaves is_current on other rows
 * untouched, so keeping a single current user takes clearCurrentUser before storing a new one.
 */
package com.garvira.zone.app.data.local.dao

import android.database.Cursor
import android.os.CancellationSignal

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.EntityInsertionAdapter

import com.garvira.zone.app.data.local.entities.UserEntity

import androidx.room.CoroutinesRoom
import androidx.sqlite.db.SupportSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import kotlinx.coroutines.flow.Flow
import androidx.room.util.query

import java.util.concurrent.Callable

/**
 * Hides cast and unchecked-cast warnings for the whole class; it has no effect at runtime.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class UserDao_Impl(
  __db: RoomDatabase,
) : UserDao {
  /**
   * The database that every query, transaction and shared statement below runs against; it is
   * assigned once in init, before the helpers that need it are built.
   */
  private val __db: RoomDatabase

  /**
   * Binds a UserEntity to the upsert statement; insert and insertAll both write through this one
   * adapter.
   */
  private val __insertionAdapterOfUserEntity: EntityInsertionAdapter<UserEntity>

  /**
   * Reusable UPDATE that removes the current flag from every row that holds it.
   */
  private val __preparedStmtOfClearCurrentUser: SharedSQLiteStatement

  /**
   * Reusable DELETE that empties the users table.
   */
  private val __preparedStmtOfDeleteAll: SharedSQLiteStatement
  /**
   * __db is assigned first because each helper created after it is constructed with that database.
   */
  init {
    this.__db = __db
    this.__insertionAdapterOfUserEntity = object : EntityInsertionAdapter<UserEntity>(__db) {
      // OR REPLACE means that when a new row breaks a uniqueness constraint on the table, the
      // existing row is removed and the new one written, so the insert does not fail with a
      // conflict error. The sixteen placeholders follow the column list in this exact order.
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `users` (`id`,`username`,`nickname`,`real_name`,`id_no`,`avatar`,`phone`,`email`,`gender`,`birthday`,`province`,`city`,`signature`,`is_current`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are 1-based and must match the column order in createQuery; shifting a column
      // there means renumbering every bind below. Each optional text field is checked for null so
      // that a missing value is stored as SQL NULL.
      public override fun bind(statement: SupportSQLiteStatement, entity: UserEntity) {
        statement.bindLong(1, entity.id)
        statement.bindString(2, entity.username)
        if (entity.nickname == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, entity.nickname)
        }
        if (entity.realName == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, entity.realName)
        }
        if (entity.idNo == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, entity.idNo)
        }
        if (entity.avatar == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, entity.avatar)
        }
        if (entity.phone == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, entity.phone)
        }
        if (entity.email == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, entity.email)
        }
        if (entity.gender == null) {
          statement.bindNull(9)
        } else {
          statement.bindString(9, entity.gender)
        }
        if (entity.birthday == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, entity.birthday)
        }
        if (entity.province == null) {
          statement.bindNull(11)
        } else {
          statement.bindString(11, entity.province)
        }
        if (entity.city == null) {
          statement.bindNull(12)
        } else {
          statement.bindString(12, entity.city)
        }
        if (entity.signature == null) {
          statement.bindNull(13)
        } else {
          statement.bindString(13, entity.signature)
        }
        // SQLite has no boolean type, so isCurrent is stored as 1 or 0; readers turn any nonzero
        // value back into true.
        val _tmp: Int = if (entity.isCurrent) 1 else 0
        statement.bindLong(14, _tmp.toLong())
        // Timestamps are stored as raw longs with no conversion, so whatever unit the entity uses
        // is kept as it is.
        statement.bindLong(15, entity.createdAt)
        statement.bindLong(16, entity.updatedAt)
      }
    }
    // The WHERE clause limits the update to flagged rows; on a table with no current user it
    // changes zero rows and still succeeds.
    this.__preparedStmtOfClearCurrentUser = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE users SET is_current = 0 WHERE is_current = 1"
        return _query
      }
    }
    this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM users"
        return _query
      }
    }
  }

  /**
   * Runs off the caller's thread through CoroutinesRoom.execute. The explicit transaction makes
   * the upsert atomic: if insert throws before setTransactionSuccessful, endTransaction in the
   * finally rolls it back and the exception reaches the caller.
   */
  public override suspend fun insert(user: UserEntity): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfUserEntity.insert(user)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Every element is written in one transaction, so a failure on any row rolls back the whole
   * list; an empty list commits without writing anything.
   */
  public override suspend fun insertAll(users: List<UserEntity>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfUserEntity.insert(users)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Returns the row whose id equals userId, or null when there is none; for example getById(42)
   * binds 42 to the single placeholder and maps the first matching row.
   */
  public override suspend fun getById(userId: Long): UserEntity? {
    val _sql: String = "SELECT * FROM users WHERE id = ?"
    // The second argument is the number of bind arguments, here one for the id placeholder; the
    // pooled statement goes back to the pool in the finally below.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, userId)
    val _cancellationSignal: CancellationSignal? = CancellationSignal()
    // The false flag runs this read outside a transaction; the signal lets a cancelled coroutine
    // abort the query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<UserEntity?> {
      public override fun call(): UserEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Columns are found by name rather than position, so SELECT * stays correct whatever
          // order the table stores them in; a missing column throws before any row is read.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfUsername: Int = getColumnIndexOrThrow(_cursor, "username")
          val _cursorIndexOfNickname: Int = getColumnIndexOrThrow(_cursor, "nickname")
          val _cursorIndexOfRealName: Int = getColumnIndexOrThrow(_cursor, "real_name")
          val _cursorIndexOfIdNo: Int = getColumnIndexOrThrow(_cursor, "id_no")
          val _cursorIndexOfAvatar: Int = getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfPhone: Int = getColumnIndexOrThrow(_cursor, "phone")
          val _cursorIndexOfEmail: Int = getColumnIndexOrThrow(_cursor, "email")
          val _cursorIndexOfGender: Int = getColumnIndexOrThrow(_cursor, "gender")
          val _cursorIndexOfBirthday: Int = getColumnIndexOrThrow(_cursor, "birthday")
          val _cursorIndexOfProvince: Int = getColumnIndexOrThrow(_cursor, "province")
          val _cursorIndexOfCity: Int = getColumnIndexOrThrow(_cursor, "city")
          val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
          val _cursorIndexOfIsCurrent: Int = getColumnIndexOrThrow(_cursor, "is_current")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _result: UserEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpUsername: String
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername)
            val _tmpNickname: String?
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname)
            }
            val _tmpRealName: String?
            if (_cursor.isNull(_cursorIndexOfRealName)) {
              _tmpRealName = null
            } else {
              _tmpRealName = _cursor.getString(_cursorIndexOfRealName)
            }
            val _tmpIdNo: String?
            if (_cursor.isNull(_cursorIndexOfIdNo)) {
              _tmpIdNo = null
            } else {
              _tmpIdNo = _cursor.getString(_cursorIndexOfIdNo)
            }
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpPhone: String?
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone)
            }
            val _tmpEmail: String?
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail)
            }
            val _tmpGender: String?
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null
            } else {
              _tmpGender = _cursor.getString(_cursorIndexOfGender)
            }
            val _tmpBirthday: String?
            if (_cursor.isNull(_cursorIndexOfBirthday)) {
              _tmpBirthday = null
            } else {
              _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday)
            }
            val _tmpProvince: String?
            if (_cursor.isNull(_cursorIndexOfProvince)) {
              _tmpProvince = null
            } else {
              _tmpProvince = _cursor.getString(_cursorIndexOfProvince)
            }
            val _tmpCity: String?
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity)
            }
            val _tmpSignature: String?
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
            }
            val _tmpIsCurrent: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsCurrent)
            // Any nonzero stored value reads as true, for example 1 gives true and 0 gives false,
            // which mirrors the 1 or 0 written in bind.
            _tmpIsCurrent = _tmp != 0
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            // Arguments are positional, so their order must match the UserEntity constructor's
            // parameter order; swapping two string columns would not be caught at compile time.
            _result = UserEntity(_tmpId,_tmpUsername,_tmpNickname,_tmpRealName,_tmpIdNo,_tmpAvatar,_tmpPhone,_tmpEmail,_tmpGender,_tmpBirthday,_tmpProvince,_tmpCity,_tmpSignature,_tmpIsCurrent,_tmpCreatedAt,_tmpUpdatedAt)
          } else {
            _result = null
          }
          return _result
        } finally {
          // Closing the cursor and releasing the one-time statement happen on every path,
          // including when reading a column throws.
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Returns a cold Flow that runs the query on collection and again each time a write invalidates
   * the users table, emitting the flagged user or null when no row is flagged.
   */
  public override fun observeCurrentUser(): Flow<UserEntity?> {
    // With LIMIT 1 at most one row is emitted even if several rows have is_current = 1, and with
    // no ORDER BY the query does not decide which of them it is.
    val _sql: String = "SELECT * FROM users WHERE is_current = 1 LIMIT 1"
    // Zero bind arguments. The same statement is reused for every re-run of the query, so it is
    // not released after each call, only in finalize.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    // The users table name is what ties this Flow to invalidation: inserts, clearCurrentUser and
    // deleteAll through this DAO all cause a new emission.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("users"), object : Callable<UserEntity?> {
      public override fun call(): UserEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfUsername: Int = getColumnIndexOrThrow(_cursor, "username")
          val _cursorIndexOfNickname: Int = getColumnIndexOrThrow(_cursor, "nickname")
          val _cursorIndexOfRealName: Int = getColumnIndexOrThrow(_cursor, "real_name")
          val _cursorIndexOfIdNo: Int = getColumnIndexOrThrow(_cursor, "id_no")
          val _cursorIndexOfAvatar: Int = getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfPhone: Int = getColumnIndexOrThrow(_cursor, "phone")
          val _cursorIndexOfEmail: Int = getColumnIndexOrThrow(_cursor, "email")
          val _cursorIndexOfGender: Int = getColumnIndexOrThrow(_cursor, "gender")
          val _cursorIndexOfBirthday: Int = getColumnIndexOrThrow(_cursor, "birthday")
          val _cursorIndexOfProvince: Int = getColumnIndexOrThrow(_cursor, "province")
          val _cursorIndexOfCity: Int = getColumnIndexOrThrow(_cursor, "city")
          val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
          val _cursorIndexOfIsCurrent: Int = getColumnIndexOrThrow(_cursor, "is_current")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _result: UserEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpUsername: String
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername)
            val _tmpNickname: String?
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname)
            }
            val _tmpRealName: String?
            if (_cursor.isNull(_cursorIndexOfRealName)) {
              _tmpRealName = null
            } else {
              _tmpRealName = _cursor.getString(_cursorIndexOfRealName)
            }
            val _tmpIdNo: String?
            if (_cursor.isNull(_cursorIndexOfIdNo)) {
              _tmpIdNo = null
            } else {
              _tmpIdNo = _cursor.getString(_cursorIndexOfIdNo)
            }
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpPhone: String?
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone)
            }
            val _tmpEmail: String?
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail)
            }
            val _tmpGender: String?
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null
            } else {
              _tmpGender = _cursor.getString(_cursorIndexOfGender)
            }
            val _tmpBirthday: String?
            if (_cursor.isNull(_cursorIndexOfBirthday)) {
              _tmpBirthday = null
            } else {
              _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday)
            }
            val _tmpProvince: String?
            if (_cursor.isNull(_cursorIndexOfProvince)) {
              _tmpProvince = null
            } else {
              _tmpProvince = _cursor.getString(_cursorIndexOfProvince)
            }
            val _tmpCity: String?
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity)
            }
            val _tmpSignature: String?
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
            }
            val _tmpIsCurrent: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsCurrent)
            _tmpIsCurrent = _tmp != 0
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            _result = UserEntity(_tmpId,_tmpUsername,_tmpNickname,_tmpRealName,_tmpIdNo,_tmpAvatar,_tmpPhone,_tmpEmail,_tmpGender,_tmpBirthday,_tmpProvince,_tmpCity,_tmpSignature,_tmpIsCurrent,_tmpCreatedAt,_tmpUpdatedAt)
          } else {
            _result = null
          }
          return _result
        } finally {
          // Only the cursor is closed after each run; the statement stays acquired for later
          // emissions.
          _cursor.close()
        }
      }

      // Returns the statement to the pool once the garbage collector finalizes this callable, that
      // is, after the Flow and its callable are no longer referenced.
      public fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * The shared statement is acquired outside the transaction and released in the outer finally, so
   * it goes back for reuse even if the update or the commit throws.
   */
  public override suspend fun clearCurrentUser(): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfClearCurrentUser.acquire()
      try {
        __db.beginTransaction()
        try {
          // The count of affected rows that executeUpdateDelete returns is ignored; clearing when
          // nothing is flagged is not treated as an error.
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfClearCurrentUser.release(_stmt)
      }
    }
  })

  /**
   * Removes every row in one transaction; collectors of observeCurrentUser then receive null.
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
   * Reports no type converters, since every column here maps directly to a long, an int or a
   * string.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
