/*
 * Implements GroupMemberDao over the group_members table with Room. Rows are written through a
 * shared insertion adapter, changed or removed through reusable prepared statements, and read back
 * by mapping cursor rows into GroupMemberEntity. Every write runs through CoroutinesRoom.execute
 * inside its own transaction, so a failure inside one call rolls back only that call. Reads come
 * in two kinds: one-shot suspend queries that release their query object after a single run, and
 * Flows that re-run the same bound query whenever group_members changes. Roles pass through one
 * Converters instance in both directions, and is_muted is stored as 0 or 1.
 */
package com.garvira.zone.app.data.local.dao

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.CoroutinesRoom
import androidx.sqlite.db.SupportSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import com.garvira.zone.app.data.local.converter.Converters
import com.garvira.zone.app.data.local.entities.GroupMemberEntity
import com.garvira.zone.app.domain.model.GroupRole
import kotlinx.coroutines.flow.Flow
import androidx.room.util.query
import java.util.concurrent.Callable

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class GroupMemberDao_Impl(
  __db: RoomDatabase,
) : GroupMemberDao {
  private val db: RoomDatabase = __db

  /**
   * One Converters instance serves every bind and every read in this class. Roles are written with
   * fromGroupRole and read back with toGroupRole, so the two must stay inverse for a row to
   * survive a write and a read unchanged.
   */
  private val converters: Converters = Converters()

  /**
   * The insertion adapter and the five shared statements below are built once in init and reused
   * by every call. Each shared statement is compiled from its SQL and handed out and returned
   * through acquire and release.
   */
  private val insertionAdapterOfGroupMemberEntity: EntityInsertionAdapter<GroupMemberEntity>

  private val preparedStmtOfDeleteMember: SharedSQLiteStatement

  private val preparedStmtOfDeleteByGroup: SharedSQLiteStatement

  private val preparedStmtOfDeleteAll: SharedSQLiteStatement

  private val preparedStmtOfUpdateRole: SharedSQLiteStatement

  private val preparedStmtOfUpdateMuteStatus: SharedSQLiteStatement

  init {
    // With INSERT OR REPLACE, a row that clashes with an existing row on a primary-key or unique
    // constraint replaces the old row instead of failing, so insert and insertAll also serve as
    // upserts. The seven placeholders are bound by position in bind, so the column order here and
    // the bind indexes must change together.
    this.insertionAdapterOfGroupMemberEntity = object : EntityInsertionAdapter<GroupMemberEntity>(__db) {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `group_members` (`group_id`,`user_id`,`role`,`nickname`,`is_muted`,`muted_until`,`joined_at`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: GroupMemberEntity) {
        statement.bindLong(1, entity.groupId)
        statement.bindLong(2, entity.userId)
        // The role is stored as the text produced by the converter, not as the enum itself.
        statement.bindString(3, converters.fromGroupRole(entity.role))
        val _tmpNickname: String? = entity.nickname
        // A null nickname is bound as SQL NULL explicitly, and the readers below map NULL back to
        // null.
        if (_tmpNickname == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmpNickname)
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers treat any
        // nonzero value as true.
        val _tmp: Int = if (entity.isMuted) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmpMutedUntil: Long? = entity.mutedUntil
        // A missing mute deadline is stored as NULL, which readers keep apart from a stored value
        // of 0.
        if (_tmpMutedUntil == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpMutedUntil)
        }
        statement.bindLong(7, entity.joinedAt)
      }
    }
    this.preparedStmtOfDeleteMember = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val query: String = "DELETE FROM group_members WHERE group_id = ? AND user_id = ?"
        return query
      }
    }
    this.preparedStmtOfDeleteByGroup = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val query: String = "DELETE FROM group_members WHERE group_id = ?"
        return query
      }
    }
    // This statement has no WHERE clause and removes every row in the table.
    this.preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val query: String = "DELETE FROM group_members"
        return query
      }
    }
    this.preparedStmtOfUpdateRole = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        // The argument order is role, then group id, then user id, and updateRole binds in that
        // same order.
        val query: String = "UPDATE group_members SET role = ? WHERE group_id = ? AND user_id = ?"
        return query
      }
    }
    this.preparedStmtOfUpdateMuteStatus = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        // Both mute columns are written in one statement, so the flag and the deadline cannot be
        // left out of step by a partial update.
        val query: String = "UPDATE group_members SET is_muted = ?, muted_until = ? WHERE group_id = ? AND user_id = ?"
        return query
      }
    }
  }

  /**
   * All members are written in one transaction. If any insert throws, setTransactionSuccessful is
   * never reached and endTransaction rolls back every row from this call. An empty list writes
   * nothing and commits an empty transaction.
   */
  public override suspend fun insertAll(members: List<GroupMemberEntity>): Unit = CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call() {
      db.beginTransaction()
      try {
        insertionAdapterOfGroupMemberEntity.insert(members)
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
      }
    }
  })

  /**
   * Writes a single row with the same replace-on-conflict rule and the same transaction pattern as
   * insertAll.
   */
  public override suspend fun insert(member: GroupMemberEntity): Unit = CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call() {
      db.beginTransaction()
      try {
        insertionAdapterOfGroupMemberEntity.insert(member)
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
      }
    }
  })

  /**
   * The role string is bound exactly as given, with no converter step. It is later read back
   * through converters.toGroupRole, so it must be in the text form that converter reads.
   */
  public override suspend fun updateRole(
    groupId: Long,
    userId: Long,
    role: String,
  ): Unit = CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call() {
      // The statement is acquired before binding. The outer finally returns it with release even
      // if the update or the transaction throws.
      val _stmt: SupportSQLiteStatement = preparedStmtOfUpdateRole.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, role)
      _argIndex = 2
      _stmt.bindLong(_argIndex, groupId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, userId)
      try {
        db.beginTransaction()
        try {
          // The count of affected rows is discarded. Updating a member who has no row changes
          // nothing and raises no error.
          _stmt.executeUpdateDelete()
          db.setTransactionSuccessful()
        } finally {
          db.endTransaction()
        }
      } finally {
        preparedStmtOfUpdateRole.release(_stmt)
      }
    }
  })

  /**
   * For example, muted=true with mutedUntil=5000 binds 1 and 5000, while muted=false with
   * mutedUntil=null binds 0 and NULL, which clears any earlier deadline.
   */
  public override suspend fun updateMuteStatus(
    groupId: Long,
    userId: Long,
    muted: Boolean,
    mutedUntil: Long?,
  ): Unit = CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = preparedStmtOfUpdateMuteStatus.acquire()
      var _argIndex: Int = 1
      val _tmp: Int = if (muted) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      if (mutedUntil == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, mutedUntil)
      }
      _argIndex = 3
      _stmt.bindLong(_argIndex, groupId)
      _argIndex = 4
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
        preparedStmtOfUpdateMuteStatus.release(_stmt)
      }
    }
  })

  /**
   * Removes only the row matching both ids. When no row matches, the call completes without
   * effect.
   */
  public override suspend fun deleteMember(groupId: Long, userId: Long): Unit = CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = preparedStmtOfDeleteMember.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, groupId)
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
        preparedStmtOfDeleteMember.release(_stmt)
      }
    }
  })

  /**
   * Removes every member row of one group and leaves other groups untouched.
   */
  public override suspend fun deleteByGroup(groupId: Long): Unit = CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = preparedStmtOfDeleteByGroup.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, groupId)
      try {
        db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          db.setTransactionSuccessful()
        } finally {
          db.endTransaction()
        }
      } finally {
        preparedStmtOfDeleteByGroup.release(_stmt)
      }
    }
  })

  /**
   * There are no arguments to bind, so the statement is executed as acquired.
   */
  public override suspend fun deleteAll(): Unit = CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call() {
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
   * The query is bound once here and reused on every re-run. The Flow watches the whole
   * group_members table, so a change to any group re-runs it. There is no LIMIT, but moveToFirst
   * reads only the first row, and the Flow emits null when no row matches.
   */
  public override fun observeMember(groupId: Long, userId: Long): Flow<GroupMemberEntity?> {
    val _sql: String = "SELECT * FROM group_members WHERE group_id = ? AND user_id = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, groupId)
    _argIndex = 2
    _statement.bindLong(_argIndex, userId)
    return CoroutinesRoom.createFlow(db, false, arrayOf("group_members"), object : Callable<GroupMemberEntity?> {
      public override fun call(): GroupMemberEntity? {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          // Columns are looked up by name, so the column order of SELECT * does not matter. A
          // missing column throws instead of reading the wrong field.
          val _cursorIndexOfGroupId: Int = getColumnIndexOrThrow(_cursor, "group_id")
          val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_cursor, "user_id")
          val _cursorIndexOfRole: Int = getColumnIndexOrThrow(_cursor, "role")
          val _cursorIndexOfNickname: Int = getColumnIndexOrThrow(_cursor, "nickname")
          val _cursorIndexOfIsMuted: Int = getColumnIndexOrThrow(_cursor, "is_muted")
          val _cursorIndexOfMutedUntil: Int = getColumnIndexOrThrow(_cursor, "muted_until")
          val _cursorIndexOfJoinedAt: Int = getColumnIndexOrThrow(_cursor, "joined_at")
          val _result: GroupMemberEntity?
          if (_cursor.moveToFirst()) {
            val _tmpGroupId: Long
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId)
            val _tmpUserId: Long
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId)
            val _tmpRole: GroupRole
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfRole)
            _tmpRole = converters.toGroupRole(_tmp)
            val _tmpNickname: String?
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname)
            }
            val _tmpIsMuted: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMuted)
            // Any nonzero stored value reads as muted.
            _tmpIsMuted = _tmp_1 != 0
            val _tmpMutedUntil: Long?
            if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
              _tmpMutedUntil = null
            } else {
              _tmpMutedUntil = _cursor.getLong(_cursorIndexOfMutedUntil)
            }
            val _tmpJoinedAt: Long
            _tmpJoinedAt = _cursor.getLong(_cursorIndexOfJoinedAt)
            _result = GroupMemberEntity(_tmpGroupId,_tmpUserId,_tmpRole,_tmpNickname,_tmpIsMuted,_tmpMutedUntil,_tmpJoinedAt)
          } else {
            _result = null
          }
          return _result
        } finally {
          // Only the cursor is closed on each run. The statement stays bound for the next table
          // change.
          _cursor.close()
        }
      }

      // The query is re-run on every table change, so it is only released once the callable is collected
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Runs once per call, and LIMIT 1 stops the read after the first match. The result is null when
   * the member has no row.
   */
  public override suspend fun getMember(groupId: Long, userId: Long): GroupMemberEntity? {
    val _sql: String = "SELECT * FROM group_members WHERE group_id = ? AND user_id = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, groupId)
    _argIndex = 2
    _statement.bindLong(_argIndex, userId)
    // The signal is handed to CoroutinesRoom.execute together with the callable. This method never cancels
    // it itself.
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    // The false argument runs this read outside a transaction, unlike the writes above.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, object : Callable<GroupMemberEntity?> {
      public override fun call(): GroupMemberEntity? {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          val _cursorIndexOfGroupId: Int = getColumnIndexOrThrow(_cursor, "group_id")
          val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_cursor, "user_id")
          val _cursorIndexOfRole: Int = getColumnIndexOrThrow(_cursor, "role")
          val _cursorIndexOfNickname: Int = getColumnIndexOrThrow(_cursor, "nickname")
          val _cursorIndexOfIsMuted: Int = getColumnIndexOrThrow(_cursor, "is_muted")
          val _cursorIndexOfMutedUntil: Int = getColumnIndexOrThrow(_cursor, "muted_until")
          val _cursorIndexOfJoinedAt: Int = getColumnIndexOrThrow(_cursor, "joined_at")
          val _result: GroupMemberEntity?
          if (_cursor.moveToFirst()) {
            val _tmpGroupId: Long
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId)
            val _tmpUserId: Long
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId)
            val _tmpRole: GroupRole
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfRole)
            _tmpRole = converters.toGroupRole(_tmp)
            val _tmpNickname: String?
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname)
            }
            val _tmpIsMuted: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMuted)
            _tmpIsMuted = _tmp_1 != 0
            val _tmpMutedUntil: Long?
            if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
              _tmpMutedUntil = null
            } else {
              _tmpMutedUntil = _cursor.getLong(_cursorIndexOfMutedUntil)
            }
            val _tmpJoinedAt: Long
            _tmpJoinedAt = _cursor.getLong(_cursorIndexOfJoinedAt)
            _result = GroupMemberEntity(_tmpGroupId,_tmpUserId,_tmpRole,_tmpNickname,_tmpIsMuted,_tmpMutedUntil,_tmpJoinedAt)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          // The query object serves a single run, so it is released here right after its cursor is
          // closed.
          _statement.release()
        }
      }
    })
  }

  /**
   * The results are sorted by the stored role text, compared as strings rather than by enum order,
   * with ties broken by earlier joined_at first. For example, two members with equal role text and
   * joined_at values 100 and 50 come out as 50 then 100. An empty group emits an empty list.
   */
  public override fun observeMembers(groupId: Long): Flow<List<GroupMemberEntity>> {
    val _sql: String = "SELECT * FROM group_members WHERE group_id = ? ORDER BY role ASC, joined_at ASC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, groupId)
    return CoroutinesRoom.createFlow(db, false, arrayOf("group_members"), object : Callable<List<GroupMemberEntity>> {
      public override fun call(): List<GroupMemberEntity> {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          val _cursorIndexOfGroupId: Int = getColumnIndexOrThrow(_cursor, "group_id")
          val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_cursor, "user_id")
          val _cursorIndexOfRole: Int = getColumnIndexOrThrow(_cursor, "role")
          val _cursorIndexOfNickname: Int = getColumnIndexOrThrow(_cursor, "nickname")
          val _cursorIndexOfIsMuted: Int = getColumnIndexOrThrow(_cursor, "is_muted")
          val _cursorIndexOfMutedUntil: Int = getColumnIndexOrThrow(_cursor, "muted_until")
          val _cursorIndexOfJoinedAt: Int = getColumnIndexOrThrow(_cursor, "joined_at")
          // The list is sized up front to the cursor's row count, so adding rows does not grow it.
          val _result: MutableList<GroupMemberEntity> = ArrayList<GroupMemberEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: GroupMemberEntity
            val _tmpGroupId: Long
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId)
            val _tmpUserId: Long
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId)
            val _tmpRole: GroupRole
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfRole)
            _tmpRole = converters.toGroupRole(_tmp)
            val _tmpNickname: String?
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname)
            }
            val _tmpIsMuted: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMuted)
            _tmpIsMuted = _tmp_1 != 0
            val _tmpMutedUntil: Long?
            if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
              _tmpMutedUntil = null
            } else {
              _tmpMutedUntil = _cursor.getLong(_cursorIndexOfMutedUntil)
            }
            val _tmpJoinedAt: Long
            _tmpJoinedAt = _cursor.getLong(_cursorIndexOfJoinedAt)
            _item = GroupMemberEntity(_tmpGroupId,_tmpUserId,_tmpRole,_tmpNickname,_tmpIsMuted,_tmpMutedUntil,_tmpJoinedAt)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // The query is re-run on every table change, so it is only released once the callable is collected
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * There is no ORDER BY, so the row order is whatever SQLite returns. A group with no members
   * yields an empty list.
   */
  public override suspend fun getMembers(groupId: Long): List<GroupMemberEntity> {
    val _sql: String = "SELECT * FROM group_members WHERE group_id = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, groupId)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(db, false, _cancellationSignal, object : Callable<List<GroupMemberEntity>> {
      public override fun call(): List<GroupMemberEntity> {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          val _cursorIndexOfGroupId: Int = getColumnIndexOrThrow(_cursor, "group_id")
          val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_cursor, "user_id")
          val _cursorIndexOfRole: Int = getColumnIndexOrThrow(_cursor, "role")
          val _cursorIndexOfNickname: Int = getColumnIndexOrThrow(_cursor, "nickname")
          val _cursorIndexOfIsMuted: Int = getColumnIndexOrThrow(_cursor, "is_muted")
          val _cursorIndexOfMutedUntil: Int = getColumnIndexOrThrow(_cursor, "muted_until")
          val _cursorIndexOfJoinedAt: Int = getColumnIndexOrThrow(_cursor, "joined_at")
          val _result: MutableList<GroupMemberEntity> = ArrayList<GroupMemberEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: GroupMemberEntity
            val _tmpGroupId: Long
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId)
            val _tmpUserId: Long
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId)
            val _tmpRole: GroupRole
            val _tmp: String
            _tmp = _cursor.getString(_cursorIndexOfRole)
            _tmpRole = converters.toGroupRole(_tmp)
            val _tmpNickname: String?
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname)
            }
            val _tmpIsMuted: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMuted)
            _tmpIsMuted = _tmp_1 != 0
            val _tmpMutedUntil: Long?
            if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
              _tmpMutedUntil = null
            } else {
              _tmpMutedUntil = _cursor.getLong(_cursorIndexOfMutedUntil)
            }
            val _tmpJoinedAt: Long
            _tmpJoinedAt = _cursor.getLong(_cursorIndexOfJoinedAt)
            _item = GroupMemberEntity(_tmpGroupId,_tmpUserId,_tmpRole,_tmpNickname,_tmpIsMuted,_tmpMutedUntil,_tmpJoinedAt)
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
   * getRequiredConverters returns an empty list, so the database is not asked to supply converter
   * instances. This class builds its own Converters when it is constructed.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
