/*
 * Binds one FriendEntity into the ten placeholders of an INSERT OR REPLACE on friends, turning
 * null strings into SQL NULL and Booleans into 1 or 0, so that FriendDao_Impl.insertAll can write
 * batches.
 */
package com.garvira.zone.app.data.local.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase

import com.garvira.zone.app.data.local.entities.FriendEntity

import androidx.sqlite.db.SupportSQLiteStatement

public class FriendEntityInsertionAdapter(
  db: RoomDatabase,
) : EntityInsertionAdapter<FriendEntity>(db) {
  /**
   * INSERT OR REPLACE deletes any existing row that conflicts on a unique or primary key before
   * inserting, so writing a known friend again overwrites the row instead of failing.
   */
  public override fun createQuery(): String =
      "INSERT OR REPLACE INTO `friends` (`user_id`,`account_id`,`username`,`nickname`,`avatar`,`remark`,`signature`,`is_online`,`is_blocked`,`created_at`) VALUES (?,?,?,?,?,?,?,?,?,?)"

  /**
   * Indices are 1-based and must follow the column list in createQuery, from 1 for user_id to 10
   * for created_at.
   */
  public override fun bind(statement: SupportSQLiteStatement, entity: FriendEntity) {
    statement.bindLong(1, entity.userId)
    statement.bindLong(2, entity.accountId)
    if (entity.username == null) {
      statement.bindNull(3)
    } else {
      statement.bindString(3, entity.username)
    }
    if (entity.nickname == null) {
      statement.bindNull(4)
    } else {
      statement.bindString(4, entity.nickname)
    }
    if (entity.avatar == null) {
      statement.bindNull(5)
    } else {
      statement.bindString(5, entity.avatar)
    }
    if (entity.remark == null) {
      statement.bindNull(6)
    } else {
      statement.bindString(6, entity.remark)
    }
    if (entity.signature == null) {
      statement.bindNull(7)
    } else {
      statement.bindString(7, entity.signature)
    }
    // Stored as 1 or 0, the only values the friend queries test is_blocked and is_online against.
    val _tmp: Int = if (entity.isOnline) 1 else 0
    statement.bindLong(8, _tmp.toLong())
    val _tmp_1: Int = if (entity.isBlocked) 1 else 0
    statement.bindLong(9, _tmp_1.toLong())
    statement.bindLong(10, entity.createdAt)
  }
}
