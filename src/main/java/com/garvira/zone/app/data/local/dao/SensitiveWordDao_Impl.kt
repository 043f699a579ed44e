/*
 * Implements SensitiveWordDao with hand-bound SQLite statements on the sensitive_words table.
 * insertAll binds each entity through one insert-or-replace adapter, deleteAll reuses a shared
 * prepared statement, and deleteByIds builds a statement sized to its list. Each write runs in its
 * own transaction through CoroutinesRoom.execute. getAll reads the whole table once, maps columns
 * by name into SensitiveWordEntity and then frees the query.
 */
package com.garvira.zone.app.data.local.dao

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import com.garvira.zone.app.data.local.entities.SensitiveWordEntity
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.CoroutinesRoom
import androidx.room.util.appendPlaceholders
import java.util.concurrent.Callable
import androidx.sqlite.db.SupportSQLiteStatement

@Suppress("UNCHECKED_CAST") public class SensitiveWordDao_Impl(
  database: RoomDatabase,
) : SensitiveWordDao {
  private val db: RoomDatabase

  private val insertionAdapterOfSensitiveWordEntity: EntityInsertionAdapter<SensitiveWordEntity>

  private val preparedStmtOfDeleteAll: SharedSQLiteStatement

  init {
    this.db = database
    this.insertionAdapterOfSensitiveWordEntity = object :
        EntityInsertionAdapter<SensitiveWordEntity>(database) {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `sensitive_words` (`id`,`word`,`level`,`replacement`,`updated_at`) VALUES (?,?,?,?,?)"

      // Indexes 1 to 5 follow the column order in createQuery.
      protected override fun bind(statement: SupportSQLiteStatement, entity: SensitiveWordEntity) {
        statement.bindLong(1, entity.id)
        statement.bindString(2, entity.word)
        statement.bindString(3, entity.level)
        // replacement is the only nullable field, so it needs bindNull. Every other field binds as
        // a non-null Long or String.
        val _tmpReplacement: String? = entity.replacement
        if (_tmpReplacement == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmpReplacement)
        }
        statement.bindLong(5, entity.updatedAt)
      }
    }
    this.preparedStmtOfDeleteAll = object : SharedSQLiteStatement(database) {
      protected override fun createQuery(): String = "DELETE FROM sensitive_words"
    }
  }

  public override suspend fun insertAll(words: List<SensitiveWordEntity>): Unit =
      CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call() {
      // One transaction covers the whole list, so if any row fails to insert, none of the batch is
      // kept. An empty list commits nothing.
      db.beginTransaction()
      try {
        insertionAdapterOfSensitiveWordEntity.insert(words)
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
      }
    }
  })

  public override suspend fun deleteByIds(ids: List<Long>): Unit =
      CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call() {
      val _stringBuilder: java.lang.StringBuilder =
          StringBuilder("DELETE FROM sensitive_words WHERE id IN (")
      val _inputSize: Int = ids.size
      // Three ids give IN (?,?,?), bound from index 1. An empty list gives IN (), which SQLite
      // accepts and which deletes nothing.
      appendPlaceholders(_stringBuilder, _inputSize)
      _stringBuilder.append(")")
      val _sql: String = _stringBuilder.toString()
      val _stmt: SupportSQLiteStatement = db.compileStatement(_sql)
      var _argIndex: Int = 1
      for (_item: Long in ids) {
        _stmt.bindLong(_argIndex, _item)
        _argIndex++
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

  public override suspend fun deleteAll(): Unit =
      CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call() {
      // This is the shared compiled statement. The outer finally releases it even when the delete
      // throws, so later calls can acquire it again.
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

  public override suspend fun getAll(): List<SensitiveWordEntity> {
    val _sql: String = "SELECT * FROM sensitive_words"
    // There are zero arguments to bind. The query is released in the finally after a single read,
    // because nothing observes it afterwards.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(db, false, _cancellationSignal, object : Callable<List<SensitiveWordEntity>>
        {
      public override fun call(): List<SensitiveWordEntity> {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          // Columns are looked up by name, so the column order of SELECT * does not matter. A
          // missing column throws before any row is read.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor,
              "id")
          val _cursorIndexOfWord: Int = getColumnIndexOrThrow(_cursor,
              "word")
          val _cursorIndexOfLevel: Int = getColumnIndexOrThrow(_cursor,
              "level")
          val _cursorIndexOfReplacement: Int = getColumnIndexOrThrow(_cursor,
              "replacement")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor,
              "updated_at")
          val _result: MutableList<SensitiveWordEntity> =
              ArrayList<SensitiveWordEntity>(_cursor.count)
          while (_cursor.moveToNext()) {
            val _item: SensitiveWordEntity
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpWord: String
            _tmpWord = _cursor.getString(_cursorIndexOfWord)
            val _tmpLevel: String
            _tmpLevel = _cursor.getString(_cursorIndexOfLevel)
            val _tmpReplacement: String?
            if (_cursor.isNull(_cursorIndexOfReplacement)) {
              _tmpReplacement = null
            } else {
              _tmpReplacement = _cursor.getString(_cursorIndexOfReplacement)
            }
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            _item = SensitiveWordEntity(_tmpId,_tmpWord,_tmpLevel,_tmpReplacement,_tmpUpdatedAt)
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
     * Empty because all columns map to Long or String without converters.
     */
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
