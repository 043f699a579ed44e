/*
 * Writes a ConversationEntity as one INSERT OR REPLACE row by binding its fields to 27 positional
 * parameters. Room's EntityInsertionAdapter prepares the SQL from createQuery and calls bind for
 * each entity before executing it. The column list and the bind indices must therefore stay in the
 * same order. Enum-like fields go through Converters as strings, booleans become 1/0 longs, and
 * each nullable field binds SQL NULL when absent.
 */
package com.garvira.zone.app.data.local.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import com.garvira.zone.app.data.local.converter.Converters
import androidx.sqlite.db.SupportSQLiteStatement
import com.garvira.zone.app.data.local.entities.ConversationEntity

@Suppress("UNCHECKED_CAST")
internal class ConversationInsertAdapter(
  private val __converters: Converters,
  database: RoomDatabase
) : EntityInsertionAdapter<ConversationEntity>(database) {
  /**
   * Column n in this list takes placeholder n, which bind fills by index, so a new column needs a
   * placeholder and a bind call at the same position. INSERT OR REPLACE deletes a conflicting row
   * before inserting, so the whole row is rewritten.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `conversations` (`id`,`account_id`,`tenant_id`,`type`,`peer_user_id`,`group_id`,`title`,`avatar`,`last_message`,`last_message_type`,`last_message_at`,`last_msg_at_me`,`last_seq`,`read_seq`,`unread_count`,`is_official`,`is_pinned`,`is_muted`,`muted_until`,`is_archived`,`draft`,`cleared_seq`,`peer_last_read_seq`,`peer_last_read_at`,`deleted_at`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Indices start at 1, as SQLite statement parameters do.
   */
  protected override fun bind(statement: SupportSQLiteStatement, entity: ConversationEntity) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.accountId)
    statement.bindLong(3, entity.tenantId)
    // type is non-null, so the converter result is bound directly with no null branch.
    statement.bindString(4, __converters.fromConversationType(entity.type))
    // Each nullable field is copied to a local so Kotlin can smart-cast it to non-null for the
    // bind call.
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
    // The converter runs only for a non-null type; a null type binds NULL.
    val _tmpLastMessageType: String? = entity.lastMessageType?.let {
        __converters.fromMessageType(it) }
    if (_tmpLastMessageType == null) {
      statement.bindNull(10)
    } else {
      statement.bindString(10, _tmpLastMessageType)
    }
    val _tmpLastMessageAt: Long? = entity.lastMessageAt
    if (_tmpLastMessageAt == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, _tmpLastMessageAt)
    }
    // Booleans are stored as 1/0, which the DAO's is_official = 1 filter and is_pinned DESC
    // ordering rely on.
    val _tmp: Int = if (entity.lastMsgAtMe) 1 else 0
    statement.bindLong(12, _tmp.toLong())
    statement.bindLong(13, entity.lastSeq)
    statement.bindLong(14, entity.readSeq)
    // The Int is widened because bindLong is the statement's only integer binder.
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
    statement.bindLong(26, entity.createdAt)
    statement.bindLong(27, entity.updatedAt)
  }
}
