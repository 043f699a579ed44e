/*
 * Stores one status string per group member in group_member_statuses and lets callers watch it.
 * Writes use one insert-or-replace adapter, two shared prepared deletes reused across calls, and a
 * per-call delete whose IN list is sized to the ids given. Each write runs inside its own
 * transaction through CoroutinesRoom.execute. The read side is a Flow of user ids for one group
 * and status. It re-runs its query whenever group_member_statuses is written through this
 * database, so every write method here also refreshes any open observer.
 */
package com.garvira.zone.app.data.local.dao

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import com.garvira.zone.app.data.local.entities.GroupMemberStatusEntity
import androidx.room.util.query
import androidx.room.CoroutinesRoom
import androidx.room.util.appendPlaceholders
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable
import androidx.sqlite.db.SupportSQLiteStatement

@Suppress("UNCHECKED_CAST") public class GroupMemberStatusDao_Impl(
  database: RoomDatabase,
) : GroupMemberStatusDao {
  private val db: RoomDatabase

  private val insertionAdapterOfGroupMemberStatusEntity:
      EntityInsertionAdapter<GroupMemberStatusEntity>

  /**
   * Compiled once and shared across calls. Each acquire() must be paired with release() so the
   * next caller can reuse it.
   */
  private val preparedStmtOfClearMember: SharedSQLiteStatement

  private val preparedStmtOfDeleteAll: SharedSQLiteStatement

  init {
    this.db = database
    this.insertionAdapterOfGroupMemberStatusEntity = object :
        EntityInsertionAdapter<GroupMemberStatusEntity>(database) {
      // A row that clashes on the table's primary key or a unique index is deleted and the new one
      // inserted, which lets upsert overwrite an existing row instead of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `group_member_statuses` (`group_id`,`user_id`,`status`,`updated_at`) VALUES (?,?,?,?)"

      // Positions 1 to 4 follow the column list in createQuery, and changing one without the other
      // writes values into the wrong columns.
      protected override fun bind(statement: SupportSQLiteStatement, entity: GroupMemberStatusEntity) {
        statement.bindLong(1, entity.groupId)
        statement.bindLong(2, entity.userId)
        statement.bindString(3, entity.status)
        statement.bindLong(4, entity.updatedAt)
      }
    }
    this.preparedStmtOfClearMember = object : SharedSQLiteStatement(database) {
      protected override fun createQuery(): String =
          "DELETE FROM group_member_statuses WHERE group_id = ? AND user_id = ?"
    }
    this.preparedStmtOfDeleteAll = object : SharedSQLiteStatement(database) {
      protected override fun createQuery(): String = "DELETE FROM group_member_statuses"
    }
  }

  public override suspend fun upsert(status: GroupMemberStatusEntity): Unit =
      CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call() {
      db.beginTransaction()
      try {
        insertionAdapterOfGroupMemberStatusEntity.insert(status)
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
      }
    }
  })

  public override suspend fun clearMember(groupId: Long, userId: Long): Unit =
      CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call() {
      // Arguments are bound before the transaction opens. The release in the outer finally returns
      // the shared statement even if the delete throws.
      val _stmt: SupportSQLiteStatement = preparedStmtOfClearMember.acquire()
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
        preparedStmtOfClearMember.release(_stmt)
      }
    }
  })

  public override suspend fun deleteAll(): Unit =
      CoroutinesRoom.execute(db, true, object : Callable<Unit> {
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

  public override suspend fun clearForMembers(groupId: Long, userIds: List<Long>): Unit =
      CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call() {
      val _stringBuilder: java.lang.StringBuilder =
          StringBuilder("DELETE FROM group_member_statuses WHERE group_id = ? AND user_id IN (")
      val _inputSize: Int = userIds.size
      // Adds one placeholder per id, so three ids give IN (?,?,?). group_id takes index 1 and the
      // ids take index 2 onward. An empty list gives IN (), which SQLite accepts and which deletes
      // nothing.
      appendPlaceholders(_stringBuilder, _inputSize)
      _stringBuilder.append(")")
      val _sql: String = _stringBuilder.toString()
      val _stmt: SupportSQLiteStatement = db.compileStatement(_sql)
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, groupId)
      var _argIndex_1: Int = 2
      for (_item: Long in userIds) {
        _stmt.bindLong(_argIndex_1, _item)
        _argIndex_1++
      }
      db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
      }
    }
  })

  public override fun observeUserIdsByStatus(groupId: Long, status: String):
      Flow<List<Long>> {
    val _sql: String =
        "SELECT user_id FROM group_member_statuses WHERE group_id = ? AND status = ?"
    // The bound query lives as long as the callable, because the flow re-runs call() with these
    // same arguments on every table change. It is released only in finalize below.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, groupId)
    _argIndex = 2
    _statement.bindString(_argIndex, status)
    // The false flag means each re-query runs outside a transaction, and the table array names
    // what the flow listens to for changes.
    return CoroutinesRoom.createFlow(db, false, arrayOf("group_member_statuses"),
        object : Callable<List<Long>> {
      public override fun call(): List<Long> {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          // Column 0 is user_id, the only selected column. When no row matches, the flow emits an
          // empty list rather than nothing.
          val _result: MutableList<Long> = ArrayList<Long>(_cursor.count)
          while (_cursor.moveToNext()) {
            val _item: Long
            _item = _cursor.getLong(0)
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

  public companion object {
    /**
     * Empty because every column is bound as a plain Long or String.
     */
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
