package com.garvira.zone.app.data.local.database

import androidx.appcompat.widget.nat_2
import androidx.room.nav_2
import androidx.room.ncv_2
import androidx.room.ngj_2
import androidx.room.nmy_2
import androidx.room.nwi_2

import app.data.sqlite.Releasable
import app.data.sqlite.SqliteDatabase

import com.garvira.zone.app.data.local.dao.ConversationDao
import com.garvira.zone.app.data.local.dao.ConversationDao_Impl
import com.garvira.zone.app.data.local.dao.FriendDao
import com.garvira.zone.app.data.local.dao.FriendDao_Impl
import com.garvira.zone.app.data.local.dao.GroupDao
import com.garvira.zone.app.data.local.dao.GroupDao_Impl
import com.garvira.zone.app.data.local.dao.GroupMemberDao
import com.garvira.zone.app.data.local.dao.GroupMemberDao_Impl
import com.garvira.zone.app.data.local.dao.GroupMemberStatusDao
import com.garvira.zone.app.data.local.dao.GroupMemberStatusDao_Impl
import com.garvira.zone.app.data.local.dao.MessageDao
import com.garvira.zone.app.data.local.dao.MessageDao_Impl
import com.garvira.zone.app.data.local.dao.SensitiveWordDao
import com.garvira.zone.app.data.local.dao.SensitiveWordDao_Impl
import com.garvira.zone.app.data.local.dao.UserDao
import com.garvira.zone.app.data.local.dao.UserDao_Impl

import guard.CallbackGuard

import migration.AuthUiState

import schema.ColumnInfo
import schema.IndexInfo
import schema.TableSchema

import framework.DatabaseConfig

class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is built on first access and then reused. Kotlin's default lazy mode builds it once
   * even when first calls race.
   */
  private val _messageDao: Lazy<MessageDao> = lazy {
    MessageDao_Impl(this)
  }

  private val _conversationDao: Lazy<ConversationDao> = lazy {
    ConversationDao_Impl(this)
  }

  private val _friendDao: Lazy<FriendDao> = lazy {
    FriendDao_Impl(this)
  }

  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  private val _groupDao: Lazy<GroupDao> = lazy {
    GroupDao_Impl(this)
  }

  private val _groupMemberDao: Lazy<GroupMemberDao> = lazy {
    GroupMemberDao_Impl(this)
  }

  private val _groupMemberStatusDao: Lazy<GroupMemberStatusDao> = lazy {
    GroupMemberStatusDao_Impl(this)
  }

  private val _sensitiveWordDao: Lazy<SensitiveWordDao> = lazy {
    SensitiveWordDao_Impl(this)
  }

  public override fun createOpenHelper(config: ncv_2): Releasable {
    // createAllTables, dropAllTables, the open hooks and onValidateSchema are all supplied here,
    // in one object passed to ngj_2 with 14.
    val _openCallback: nav_2 = nav_2(config, object : ngj_2(14) {
      public override fun createAllTables(db: SqliteDatabase) {
        // IF NOT EXISTS lets this statement run against a file that already holds the table
        // without failing. display_at is the only NOT NULL column here with a default, so rows
        // written without it get 0.
        db.execSql("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER NOT NULL, `conversation_id` INTEGER NOT NULL, `sender_id` INTEGER NOT NULL, `message_type` TEXT NOT NULL, `content` TEXT NOT NULL, `file_url` TEXT, `file_name` TEXT, `file_size` INTEGER, `duration` INTEGER, `thumbnail_url` TEXT, `width` INTEGER, `height` INTEGER, `seq` INTEGER NOT NULL, `status` TEXT NOT NULL, `is_revoked` INTEGER NOT NULL, `revoked_at` INTEGER, `revoked_by` INTEGER, `mentioned_user_ids` TEXT, `quoted_message_id` INTEGER, `reactions` TEXT, `sender_info` TEXT, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `display_at` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
        // The paired indexes put conversation_id first, so a single index serves a lookup within
        // one conversation ordered by seq, created_at or display_at.
        db.execSql("CREATE INDEX IF NOT EXISTS `index_messages_conversation_id_seq` ON `messages` (`conversation_id`, `seq`)")
        db.execSql("CREATE INDEX IF NOT EXISTS `index_messages_conversation_id_created_at` ON `messages` (`conversation_id`, `created_at`)")
        db.execSql("CREATE INDEX IF NOT EXISTS `index_messages_conversation_id_display_at` ON `messages` (`conversation_id`, `display_at`)")
        db.execSql("CREATE INDEX IF NOT EXISTS `index_messages_sender_id` ON `messages` (`sender_id`)")
        db.execSql("CREATE TABLE IF NOT EXISTS `conversations` (`id` INTEGER NOT NULL, `account_id` INTEGER NOT NULL, `tenant_id` INTEGER NOT NULL, `type` TEXT NOT NULL, `peer_user_id` INTEGER, `group_id` INTEGER, `title` TEXT NOT NULL, `avatar` TEXT, `last_message` TEXT, `last_message_type` TEXT, `last_message_at` INTEGER, `last_msg_at_me` INTEGER NOT NULL DEFAULT 0, `last_seq` INTEGER NOT NULL, `read_seq` INTEGER NOT NULL, `unread_count` INTEGER NOT NULL, `is_official` INTEGER NOT NULL DEFAULT 0, `is_pinned` INTEGER NOT NULL, `is_muted` INTEGER NOT NULL, `muted_until` INTEGER, `is_archived` INTEGER NOT NULL DEFAULT 0, `draft` TEXT, `cleared_seq` INTEGER NOT NULL, `peer_last_read_seq` INTEGER NOT NULL, `peer_last_read_at` INTEGER, `deleted_at` INTEGER, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSql("CREATE INDEX IF NOT EXISTS `index_conversations_account_id_is_pinned_last_message_at` ON `conversations` (`account_id`, `is_pinned`, `last_message_at`)")
        db.execSql("CREATE INDEX IF NOT EXISTS `index_conversations_peer_user_id` ON `conversations` (`peer_user_id`)")
        db.execSql("CREATE INDEX IF NOT EXISTS `index_conversations_group_id` ON `conversations` (`group_id`)")
        // `friends` is keyed by (user_id, account_id), so the same user can appear once per
        // account_id but never twice for one.
        db.execSql("CREATE TABLE IF NOT EXISTS `friends` (`user_id` INTEGER NOT NULL, `account_id` INTEGER NOT NULL, `username` TEXT, `nickname` TEXT, `avatar` TEXT, `remark` TEXT, `signature` TEXT, `is_online` INTEGER NOT NULL, `is_blocked` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `account_id`))")
        db.execSql("CREATE TABLE IF NOT EXISTS `users` (`id` INTEGER NOT NULL, `username` TEXT NOT NULL, `nickname` TEXT, `real_name` TEXT, `id_no` TEXT, `avatar` TEXT, `phone` TEXT, `email` TEXT, `gender` TEXT, `birthday` TEXT, `province` TEXT, `city` TEXT, `signature` TEXT, `is_current` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSql("CREATE TABLE IF NOT EXISTS `groups` (`id` INTEGER NOT NULL, `account_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `avatar` TEXT, `description` TEXT, `announcement` TEXT, `owner_id` INTEGER NOT NULL, `member_count` INTEGER NOT NULL, `max_members` INTEGER NOT NULL, `group_no` TEXT, `my_role` TEXT, `my_nickname` TEXT DEFAULT '', `mute_all` INTEGER NOT NULL DEFAULT 0, `join_verification` INTEGER NOT NULL DEFAULT 1, `allow_member_invite` INTEGER NOT NULL DEFAULT 1, `private_chat_enabled` INTEGER NOT NULL DEFAULT 1, `allow_member_change_nickname` INTEGER NOT NULL DEFAULT 1, `allow_member_upload_file` INTEGER NOT NULL DEFAULT 1, `show_member_role` INTEGER NOT NULL DEFAULT 0, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSql("CREATE INDEX IF NOT EXISTS `index_groups_account_id` ON `groups` (`account_id`)")
        // The composite key allows one row per (group_id, user_id). The separate group_id and
        // user_id indexes let lookups run from either side.
        db.execSql("CREATE TABLE IF NOT EXISTS `group_members` (`group_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `role` TEXT NOT NULL, `nickname` TEXT, `is_muted` INTEGER NOT NULL, `muted_until` INTEGER, `joined_at` INTEGER NOT NULL, PRIMARY KEY(`group_id`, `user_id`))")
        db.execSql("CREATE INDEX IF NOT EXISTS `index_group_members_group_id` ON `group_members` (`group_id`)")
        db.execSql("CREATE INDEX IF NOT EXISTS `index_group_members_user_id` ON `group_members` (`user_id`)")
        db.execSql("CREATE TABLE IF NOT EXISTS `group_member_statuses` (`group_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `status` TEXT NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`group_id`, `user_id`))")
        db.execSql("CREATE INDEX IF NOT EXISTS `index_group_member_statuses_group_id` ON `group_member_statuses` (`group_id`)")
        db.execSql("CREATE INDEX IF NOT EXISTS `index_group_member_statuses_user_id` ON `group_member_statuses` (`user_id`)")
        db.execSql("CREATE TABLE IF NOT EXISTS `sensitive_words` (`id` INTEGER NOT NULL, `word` TEXT NOT NULL, `level` TEXT NOT NULL, `replacement` TEXT, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // INSERT OR REPLACE keeps a single row at that id, so running createAllTables again
        // overwrites the stored identity hash instead of adding a row.
        db.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a11e503af7b4f583c31886193f7d9502')")
      }

      // No table declares a foreign key (every foreign key set in onValidateSchema is empty), so
      // the drop order does not matter. IF EXISTS lets a partly created file be dropped without
      // failing.
      public override fun dropAllTables(db: SqliteDatabase) {
        db.execSql("DROP TABLE IF EXISTS `messages`")
        db.execSql("DROP TABLE IF EXISTS `conversations`")
        db.execSql("DROP TABLE IF EXISTS `friends`")
        db.execSql("DROP TABLE IF EXISTS `users`")
        db.execSql("DROP TABLE IF EXISTS `groups`")
        db.execSql("DROP TABLE IF EXISTS `group_members`")
        db.execSql("DROP TABLE IF EXISTS `group_member_statuses`")
        db.execSql("DROP TABLE IF EXISTS `sensitive_words`")
        // The list is read once into a local, so a null mCallbacks skips the block entirely.
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          val _iterator = _callbacks.iterator()
          // Any registered callback ends in a NullPointerException.
          if (_iterator.hasNext()) {
            CallbackGuard.check(_iterator.next())
            throw NullPointerException()
          }
        }
      }

      // onCreate adds no statements of its own. The tables come from createAllTables, so only the
      // callback list is consulted here.
      public override fun onCreate(db: SqliteDatabase) {
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          val _iterator = _callbacks.iterator()
          // Any registered callback ends in a NullPointerException.
          if (_iterator.hasNext()) {
            CallbackGuard.check(_iterator.next())
            throw NullPointerException()
          }
        }
      }

      public override fun onOpen(db: SqliteDatabase) {
        // mDatabase is assigned and the invalidation tracker is set up before the callback list is
        // read. A throw from that block therefore happens after both are done.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          val _iterator = _callbacks.iterator()
          // Any registered callback ends in a NullPointerException.
          if (_iterator.hasNext()) {
            CallbackGuard.check(_iterator.next())
            throw NullPointerException()
          }
        }
      }

      // This runs before migration steps, and it removes the matching triggers so the migration
      // runs without them in place.
      public override fun onPreMigrate(db: SqliteDatabase) {
        // Drops the FTS content sync triggers before migrating.
        val _triggerNames = buildList {
          // use closes the cursor even if getString or moveToNext throws.
          db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { cursor ->
            while (cursor.moveToNext()) {
              add(cursor.getString(0))
            }
          }
        }
        for (triggerName in _triggerNames) {
          // Only triggers whose names pass nbj with this prefix are dropped. Every other trigger
          // in the file is left in place.
          if (triggerName.nbj("room_fts_content_sync_")) {
            db.execSql("DROP TRIGGER IF EXISTS " + triggerName)
          }
        }
      }

      public override fun onPostMigrate(db: SqliteDatabase) {
      }

      // Each table is checked in turn, and the first mismatch returns at once, so later tables are
      // not read. A changed column, default, nullability, key position or index in createAllTables
      // needs the same change here, or validation fails even on a freshly created database.
      public override fun onValidateSchema(db: SqliteDatabase): nwi_2 {
        // The initial capacity equals the column count, 24, matching the 24 columns of `messages`.
        // It is only a sizing hint and does not limit the map.
        val _columnsMessages: HashMap<String, ColumnInfo> = HashMap<String, ColumnInfo>(24)
        // The leading number is the column's place in the PRIMARY KEY: 1 for a single `id` key and
        // 0 for non-key columns. For a composite key it is 1 and 2, in the order given in
        // createAllTables.
        _columnsMessages.put("id", ColumnInfo(1, "id", "INTEGER", null, true, 1))
        _columnsMessages.put("conversation_id", ColumnInfo(0, "conversation_id", "INTEGER", null,
            true, 1))
        _columnsMessages.put("sender_id", ColumnInfo(0, "sender_id", "INTEGER", null, true, 1))
        _columnsMessages.put("message_type", ColumnInfo(0, "message_type", "TEXT", null, true, 1))
        _columnsMessages.put("content", ColumnInfo(0, "content", "TEXT", null, true, 1))
        _columnsMessages.put("file_url", ColumnInfo(0, "file_url", "TEXT", null, false, 1))
        _columnsMessages.put("file_name", ColumnInfo(0, "file_name", "TEXT", null, false, 1))
        _columnsMessages.put("file_size", ColumnInfo(0, "file_size", "INTEGER", null, false, 1))
        _columnsMessages.put("duration", ColumnInfo(0, "duration", "INTEGER", null, false, 1))
        _columnsMessages.put("thumbnail_url", ColumnInfo(0, "thumbnail_url", "TEXT", null, false,
            1))
        _columnsMessages.put("width", ColumnInfo(0, "width", "INTEGER", null, false, 1))
        _columnsMessages.put("height", ColumnInfo(0, "height", "INTEGER", null, false, 1))
        _columnsMessages.put("seq", ColumnInfo(0, "seq", "INTEGER", null, true, 1))
        _columnsMessages.put("status", ColumnInfo(0, "status", "TEXT", null, true, 1))
        _columnsMessages.put("is_revoked", ColumnInfo(0, "is_revoked", "INTEGER", null, true, 1))
        _columnsMessages.put("revoked_at", ColumnInfo(0, "revoked_at", "INTEGER", null, false, 1))
        _columnsMessages.put("revoked_by", ColumnInfo(0, "revoked_by", "INTEGER", null, false, 1))
        _columnsMessages.put("mentioned_user_ids", ColumnInfo(0, "mentioned_user_ids", "TEXT", null,
            false, 1))
        _columnsMessages.put("quoted_message_id", ColumnInfo(0, "quoted_message_id", "INTEGER", null,
            false, 1))
        _columnsMessages.put("reactions", ColumnInfo(0, "reactions", "TEXT", null, false, 1))
        _columnsMessages.put("sender_info", ColumnInfo(0, "sender_info", "TEXT", null, false, 1))
        _columnsMessages.put("created_at", ColumnInfo(0, "created_at", "INTEGER", null, true, 1))
        _columnsMessages.put("updated_at", ColumnInfo(0, "updated_at", "INTEGER", null, true, 1))
        // The default is compared as the SQL text "0", matching DEFAULT 0 in the CREATE statement.
        // Writing DEFAULT 00 or DEFAULT '0' there would no longer match.
        _columnsMessages.put("display_at", ColumnInfo(0, "display_at", "INTEGER", "0", true, 1))
        val _foreignKeysMessages: HashSet<Nothing> = HashSet<Nothing>(0)
        val _indicesMessages: HashSet<IndexInfo> = HashSet<IndexInfo>(4)
        _indicesMessages.add(IndexInfo("index_messages_conversation_id_seq", false,
            listOf("conversation_id", "seq"), listOf("ASC", "ASC")))
        _indicesMessages.add(IndexInfo("index_messages_conversation_id_created_at", false,
            listOf("conversation_id", "created_at"), listOf("ASC", "ASC")))
        _indicesMessages.add(IndexInfo("index_messages_conversation_id_display_at", false,
            listOf("conversation_id", "display_at"), listOf("ASC", "ASC")))
        _indicesMessages.add(IndexInfo("index_messages_sender_id", false, listOf("sender_id"),
            listOf("ASC")))
        val _infoMessages: TableSchema = TableSchema("messages", _columnsMessages, _foreignKeysMessages,
                _indicesMessages)
        val _existingMessages: TableSchema = TableSchema.read(db, "messages")
        // The message names the table and entity and prints both the expected and found schema, so
        // a mismatch can be diagnosed from the text alone.
        if (!_infoMessages.equals(_existingMessages)) {
          return nwi_2(false,
              "messages(com.garvira.zone.app.data.local.entities.MessageEntity).\n Expected:\n${_infoMessages}\n Found:\n${_existingMessages}")
        }
        // Capacity 27 matches the 27 columns of `conversations`. The three columns with defaults,
        // last_msg_at_me, is_official and is_archived, each carry "0" here.
        val _columnsConversations: HashMap<String, ColumnInfo> = HashMap<String, ColumnInfo>(27)
        _columnsConversations.put("id", ColumnInfo(1, "id", "INTEGER", null, true, 1))
        _columnsConversations.put("account_id", ColumnInfo(0, "account_id", "INTEGER", null, true,
            1))
        _columnsConversations.put("tenant_id", ColumnInfo(0, "tenant_id", "INTEGER", null, true, 1))
        _columnsConversations.put("type", ColumnInfo(0, "type", "TEXT", null, true, 1))
        _columnsConversations.put("peer_user_id", ColumnInfo(0, "peer_user_id", "INTEGER", null,
            false, 1))
        _columnsConversations.put("group_id", ColumnInfo(0, "group_id", "INTEGER", null, false, 1))
        _columnsConversations.put("title", ColumnInfo(0, "title", "TEXT", null, true, 1))
        _columnsConversations.put("avatar", ColumnInfo(0, "avatar", "TEXT", null, false, 1))
        _columnsConversations.put("last_message", ColumnInfo(0, "last_message", "TEXT", null, false,
            1))
        _columnsConversations.put("last_message_type", ColumnInfo(0, "last_message_type", "TEXT",
            null, false, 1))
        _columnsConversations.put("last_message_at", ColumnInfo(0, "last_message_at", "INTEGER",
            null, false, 1))
        _columnsConversations.put("last_msg_at_me", ColumnInfo(0, "last_msg_at_me", "INTEGER", "0",
            true, 1))
        _columnsConversations.put("last_seq", ColumnInfo(0, "last_seq", "INTEGER", null, true, 1))
        _columnsConversations.put("read_seq", ColumnInfo(0, "read_seq", "INTEGER", null, true, 1))
        _columnsConversations.put("unread_count", ColumnInfo(0, "unread_count", "INTEGER", null, true,
            1))
        _columnsConversations.put("is_official", ColumnInfo(0, "is_official", "INTEGER", "0", true,
            1))
        _columnsConversations.put("is_pinned", ColumnInfo(0, "is_pinned", "INTEGER", null, true, 1))
        _columnsConversations.put("is_muted", ColumnInfo(0, "is_muted", "INTEGER", null, true, 1))
        _columnsConversations.put("muted_until", ColumnInfo(0, "muted_until", "INTEGER", null, false,
            1))
        _columnsConversations.put("is_archived", ColumnInfo(0, "is_archived", "INTEGER", "0", true,
            1))
        _columnsConversations.put("draft", ColumnInfo(0, "draft", "TEXT", null, false, 1))
        _columnsConversations.put("cleared_seq", ColumnInfo(0, "cleared_seq", "INTEGER", null, true,
            1))
        _columnsConversations.put("peer_last_read_seq", ColumnInfo(0, "peer_last_read_seq", "INTEGER",
            null, true, 1))
        _columnsConversations.put("peer_last_read_at", ColumnInfo(0, "peer_last_read_at", "INTEGER",
            null, false, 1))
        _columnsConversations.put("deleted_at", ColumnInfo(0, "deleted_at", "INTEGER", null, false,
            1))
        _columnsConversations.put("created_at", ColumnInfo(0, "created_at", "INTEGER", null, true, 1))
        _columnsConversations.put("updated_at", ColumnInfo(0, "updated_at", "INTEGER", null, true, 1))
        val _foreignKeysConversations: HashSet<Nothing> = HashSet<Nothing>(0)
        val _indicesConversations: HashSet<IndexInfo> = HashSet<IndexInfo>(3)
        _indicesConversations.add(IndexInfo("index_conversations_account_id_is_pinned_last_message_at",
            false, listOf("account_id", "is_pinned", "last_message_at"), listOf("ASC", "ASC", "ASC")))
        _indicesConversations.add(IndexInfo("index_conversations_peer_user_id", false,
            listOf("peer_user_id"), listOf("ASC")))
        _indicesConversations.add(IndexInfo("index_conversations_group_id", false, listOf("group_id"),
            listOf("ASC")))
        val _infoConversations: TableSchema = TableSchema("conversations", _columnsConversations,
                _foreignKeysConversations, _indicesConversations)
        val _existingConversations: TableSchema = TableSchema.read(db, "conversations")
        if (!_infoConversations.equals(_existingConversations)) {
          return nwi_2(false,
              "conversations(com.garvira.zone.app.data.local.entities.ConversationEntity).\n Expected:\n${_infoConversations}\n Found:\n${_existingConversations}")
        }
        val _columnsFriends: HashMap<String, ColumnInfo> = HashMap<String, ColumnInfo>(10)
        _columnsFriends.put("user_id", ColumnInfo(1, "user_id", "INTEGER", null, true, 1))
        // account_id is 2 because the key is declared as PRIMARY KEY(`user_id`, `account_id`).
        // Swapping that order in the CREATE statement would need 1 and 2 swapped here.
        _columnsFriends.put("account_id", ColumnInfo(2, "account_id", "INTEGER", null, true, 1))
        _columnsFriends.put("username", ColumnInfo(0, "username", "TEXT", null, false, 1))
        _columnsFriends.put("nickname", ColumnInfo(0, "nickname", "TEXT", null, false, 1))
        _columnsFriends.put("avatar", ColumnInfo(0, "avatar", "TEXT", null, false, 1))
        _columnsFriends.put("remark", ColumnInfo(0, "remark", "TEXT", null, false, 1))
        _columnsFriends.put("signature", ColumnInfo(0, "signature", "TEXT", null, false, 1))
        _columnsFriends.put("is_online", ColumnInfo(0, "is_online", "INTEGER", null, true, 1))
        _columnsFriends.put("is_blocked", ColumnInfo(0, "is_blocked", "INTEGER", null, true, 1))
        _columnsFriends.put("created_at", ColumnInfo(0, "created_at", "INTEGER", null, true, 1))
        val _foreignKeysFriends: HashSet<Nothing> = HashSet<Nothing>(0)
        val _indicesFriends: HashSet<IndexInfo> = HashSet<IndexInfo>(0)
        val _infoFriends: TableSchema = TableSchema("friends", _columnsFriends, _foreignKeysFriends,
                _indicesFriends)
        val _existingFriends: TableSchema = TableSchema.read(db, "friends")
        if (!_infoFriends.equals(_existingFriends)) {
          return nwi_2(false,
              "friends(com.garvira.zone.app.data.local.entities.FriendEntity).\n Expected:\n${_infoFriends}\n Found:\n${_existingFriends}")
        }
        val _columnsUsers: HashMap<String, ColumnInfo> = HashMap<String, ColumnInfo>(16)
        _columnsUsers.put("id", ColumnInfo(1, "id", "INTEGER", null, true, 1))
        _columnsUsers.put("username", ColumnInfo(0, "username", "TEXT", null, true, 1))
        _columnsUsers.put("nickname", ColumnInfo(0, "nickname", "TEXT", null, false, 1))
        _columnsUsers.put("real_name", ColumnInfo(0, "real_name", "TEXT", null, false, 1))
        _columnsUsers.put("id_no", ColumnInfo(0, "id_no", "TEXT", null, false, 1))
        _columnsUsers.put("avatar", ColumnInfo(0, "avatar", "TEXT", null, false, 1))
        _columnsUsers.put("phone", ColumnInfo(0, "phone", "TEXT", null, false, 1))
        _columnsUsers.put("email", ColumnInfo(0, "email", "TEXT", null, false, 1))
        _columnsUsers.put("gender", ColumnInfo(0, "gender", "TEXT", null, false, 1))
        _columnsUsers.put("birthday", ColumnInfo(0, "birthday", "TEXT", null, false, 1))
        _columnsUsers.put("province", ColumnInfo(0, "province", "TEXT", null, false, 1))
        _columnsUsers.put("city", ColumnInfo(0, "city", "TEXT", null, false, 1))
        _columnsUsers.put("signature", ColumnInfo(0, "signature", "TEXT", null, false, 1))
        _columnsUsers.put("is_current", ColumnInfo(0, "is_current", "INTEGER", null, true, 1))
        _columnsUsers.put("created_at", ColumnInfo(0, "created_at", "INTEGER", null, true, 1))
        _columnsUsers.put("updated_at", ColumnInfo(0, "updated_at", "INTEGER", null, true, 1))
        val _foreignKeysUsers: HashSet<Nothing> = HashSet<Nothing>(0)
        val _indicesUsers: HashSet<IndexInfo> = HashSet<IndexInfo>(0)
        val _infoUsers: TableSchema = TableSchema("users", _columnsUsers, _foreignKeysUsers, _indicesUsers)
        val _existingUsers: TableSchema = TableSchema.read(db, "users")
        if (!_infoUsers.equals(_existingUsers)) {
          return nwi_2(false,
              "users(com.garvira.zone.app.data.local.entities.UserEntity).\n Expected:\n${_infoUsers}\n Found:\n${_existingUsers}")
        }
        val _columnsGroups: HashMap<String, ColumnInfo> = HashMap<String, ColumnInfo>(21)
        _columnsGroups.put("id", ColumnInfo(1, "id", "INTEGER", null, true, 1))
        _columnsGroups.put("account_id", ColumnInfo(0, "account_id", "INTEGER", null, true, 1))
        _columnsGroups.put("name", ColumnInfo(0, "name", "TEXT", null, true, 1))
        _columnsGroups.put("avatar", ColumnInfo(0, "avatar", "TEXT", null, false, 1))
        _columnsGroups.put("description", ColumnInfo(0, "description", "TEXT", null, false, 1))
        _columnsGroups.put("announcement", ColumnInfo(0, "announcement", "TEXT", null, false, 1))
        _columnsGroups.put("owner_id", ColumnInfo(0, "owner_id", "INTEGER", null, true, 1))
        _columnsGroups.put("member_count", ColumnInfo(0, "member_count", "INTEGER", null, true, 1))
        _columnsGroups.put("max_members", ColumnInfo(0, "max_members", "INTEGER", null, true, 1))
        _columnsGroups.put("group_no", ColumnInfo(0, "group_no", "TEXT", null, false, 1))
        _columnsGroups.put("my_role", ColumnInfo(0, "my_role", "TEXT", null, false, 1))
        // This default is the quoted SQL literal '' rather than an empty Kotlin string, and the
        // column stays nullable. That mirrors `my_nickname` TEXT DEFAULT '' with no NOT NULL.
        _columnsGroups.put("my_nickname", ColumnInfo(0, "my_nickname", "TEXT", "''", false, 1))
        _columnsGroups.put("mute_all", ColumnInfo(0, "mute_all", "INTEGER", "0", true, 1))
        // The permission flags default to "1" and mute_all and show_member_role to "0". Each must
        // match its DEFAULT in the `groups` CREATE statement.
        _columnsGroups.put("join_verification", ColumnInfo(0, "join_verification", "INTEGER", "1",
            true, 1))
        _columnsGroups.put("allow_member_invite", ColumnInfo(0, "allow_member_invite", "INTEGER",
            "1", true, 1))
        _columnsGroups.put("private_chat_enabled", ColumnInfo(0, "private_chat_enabled", "INTEGER",
            "1", true, 1))
        _columnsGroups.put("allow_member_change_nickname",
            ColumnInfo(0, "allow_member_change_nickname", "INTEGER", "1", true, 1))
        _columnsGroups.put("allow_member_upload_file", ColumnInfo(0, "allow_member_upload_file",
            "INTEGER", "1", true, 1))
        _columnsGroups.put("show_member_role", ColumnInfo(0, "show_member_role", "INTEGER", "0", true,
            1))
        _columnsGroups.put("created_at", ColumnInfo(0, "created_at", "INTEGER", null, true, 1))
        _columnsGroups.put("updated_at", ColumnInfo(0, "updated_at", "INTEGER", null, true, 1))
        val _foreignKeysGroups: HashSet<Nothing> = HashSet<Nothing>(0)
        val _indicesGroups: HashSet<IndexInfo> = HashSet<IndexInfo>(1)
        _indicesGroups.add(IndexInfo("index_groups_account_id", false, listOf("account_id"),
            listOf("ASC")))
        val _infoGroups: TableSchema = TableSchema("groups", _columnsGroups, _foreignKeysGroups,
                _indicesGroups)
        val _existingGroups: TableSchema = TableSchema.read(db, "groups")
        if (!_infoGroups.equals(_existingGroups)) {
          return nwi_2(false,
              "groups(com.garvira.zone.app.data.local.entities.GroupEntity).\n Expected:\n${_infoGroups}\n Found:\n${_existingGroups}")
        }
        val _columnsGroupMembers: HashMap<String, ColumnInfo> = HashMap<String, ColumnInfo>(7)
        _columnsGroupMembers.put("group_id", ColumnInfo(1, "group_id", "INTEGER", null, true, 1))
        _columnsGroupMembers.put("user_id", ColumnInfo(2, "user_id", "INTEGER", null, true, 1))
        _columnsGroupMembers.put("role", ColumnInfo(0, "role", "TEXT", null, true, 1))
        _columnsGroupMembers.put("nickname", ColumnInfo(0, "nickname", "TEXT", null, false, 1))
        _columnsGroupMembers.put("is_muted", ColumnInfo(0, "is_muted", "INTEGER", null, true, 1))
        _columnsGroupMembers.put("muted_until", ColumnInfo(0, "muted_until", "INTEGER", null, false,
            1))
        _columnsGroupMembers.put("joined_at", ColumnInfo(0, "joined_at", "INTEGER", null, true, 1))
        val _foreignKeysGroupMembers: HashSet<Nothing> = HashSet<Nothing>(0)
        val _indicesGroupMembers: HashSet<IndexInfo> = HashSet<IndexInfo>(2)
        _indicesGroupMembers.add(IndexInfo("index_group_members_group_id", false, listOf("group_id"),
            listOf("ASC")))
        _indicesGroupMembers.add(IndexInfo("index_group_members_user_id", false, listOf("user_id"),
            listOf("ASC")))
        val _infoGroupMembers: TableSchema = TableSchema("group_members", _columnsGroupMembers,
                _foreignKeysGroupMembers, _indicesGroupMembers)
        val _existingGroupMembers: TableSchema = TableSchema.read(db, "group_members")
        if (!_infoGroupMembers.equals(_existingGroupMembers)) {
          return nwi_2(false,
              "group_members(com.garvira.zone.app.data.local.entities.GroupMemberEntity).\n Expected:\n${_infoGroupMembers}\n Found:\n${_existingGroupMembers}")
        }
        val _columnsGroupMemberStatuses: HashMap<String, ColumnInfo> = HashMap<String,
            ColumnInfo>(4)
        _columnsGroupMemberStatuses.put("group_id", ColumnInfo(1, "group_id", "INTEGER", null, true,
            1))
        _columnsGroupMemberStatuses.put("user_id", ColumnInfo(2, "user_id", "INTEGER", null, true, 1))
        _columnsGroupMemberStatuses.put("status", ColumnInfo(0, "status", "TEXT", null, true, 1))
        _columnsGroupMemberStatuses.put("updated_at", ColumnInfo(0, "updated_at", "INTEGER", null,
            true, 1))
        val _foreignKeysGroupMemberStatuses: HashSet<Nothing> = HashSet<Nothing>(0)
        val _indicesGroupMemberStatuses: HashSet<IndexInfo> = HashSet<IndexInfo>(2)
        _indicesGroupMemberStatuses.add(IndexInfo("index_group_member_statuses_group_id", false,
            listOf("group_id"), listOf("ASC")))
        _indicesGroupMemberStatuses.add(IndexInfo("index_group_member_statuses_user_id", false,
            listOf("user_id"), listOf("ASC")))
        val _infoGroupMemberStatuses: TableSchema = TableSchema("group_member_statuses",
                _columnsGroupMemberStatuses, _foreignKeysGroupMemberStatuses,
                _indicesGroupMemberStatuses)
        val _existingGroupMemberStatuses: TableSchema = TableSchema.read(db, "group_member_statuses")
        if (!_infoGroupMemberStatuses.equals(_existingGroupMemberStatuses)) {
          return nwi_2(false,
              "group_member_statuses(com.garvira.zone.app.data.local.entities.GroupMemberStatusEntity).\n Expected:\n${_infoGroupMemberStatuses}\n Found:\n${_existingGroupMemberStatuses}")
        }
        val _columnsSensitiveWords: HashMap<String, ColumnInfo> = HashMap<String, ColumnInfo>(5)
        _columnsSensitiveWords.put("id", ColumnInfo(1, "id", "INTEGER", null, true, 1))
        _columnsSensitiveWords.put("word", ColumnInfo(0, "word", "TEXT", null, true, 1))
        _columnsSensitiveWords.put("level", ColumnInfo(0, "level", "TEXT", null, true, 1))
        _columnsSensitiveWords.put("replacement", ColumnInfo(0, "replacement", "TEXT", null, false, 1))
        _columnsSensitiveWords.put("updated_at", ColumnInfo(0, "updated_at", "INTEGER", null, true, 1))
        val _foreignKeysSensitiveWords: HashSet<Nothing> = HashSet<Nothing>(0)
        val _indicesSensitiveWords: HashSet<IndexInfo> = HashSet<IndexInfo>(0)
        val _infoSensitiveWords: TableSchema = TableSchema("sensitive_words", _columnsSensitiveWords,
                _foreignKeysSensitiveWords, _indicesSensitiveWords)
        val _existingSensitiveWords: TableSchema = TableSchema.read(db, "sensitive_words")
        if (!_infoSensitiveWords.equals(_existingSensitiveWords)) {
          return nwi_2(false,
              "sensitive_words(com.garvira.zone.app.data.local.entities.SensitiveWordEntity).\n Expected:\n${_infoSensitiveWords}\n Found:\n${_existingSensitiveWords}")
        }
        // Reached only when all eight tables match their expected schema.
        return nwi_2(true, null)
      }
    })
    val _sqliteConfig: nat_2 = nat_2(config.ncd, config.nan, _openCallback)
    (config.naj as nat_2).javaClass
    return DatabaseConfig(config.ncd, config.nan, _openCallback, false, false)
  }

  /**
   * Both maps are empty because no views or FTS shadow tables are declared. The eight names passed
   * here are exactly the tables created in createAllTables.
   */
  public override fun createInvalidationTracker(): nmy_2 {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return nmy_2(this, _shadowTablesMap, _viewTables, "messages", "conversations",
        "friends", "users", "groups", "group_members", "group_member_statuses",
        "sensitive_words")
  }

  /**
   * Removes every row but keeps the tables, their indexes and room_master_table, unlike
   * dropAllTables.
   */
  public override fun clearAllTables() {
    // Must be called off the main thread. The assertion runs before the writable database is
    // opened, so a wrong-thread call fails before any table is touched.
    super.assertNotMainThread()
    // The writable database is taken from the open helper returned by createOpenHelper, which is a
    // DatabaseConfig.
    val _db: SqliteDatabase = (super.getOpenHelper() as DatabaseConfig).getWritableDatabase()
    try {
      // All eight DELETEs share one transaction. If any of them throws, setTransactionSuccessful
      // is never reached and endTransaction in finally rolls back every delete, so tables are
      // never left partly cleared.
      super.beginTransaction()
      _db.execSql("DELETE FROM `messages`")
      _db.execSql("DELETE FROM `conversations`")
      _db.execSql("DELETE FROM `friends`")
      _db.execSql("DELETE FROM `users`")
      _db.execSql("DELETE FROM `groups`")
      _db.execSql("DELETE FROM `group_members`")
      _db.execSql("DELETE FROM `group_member_statuses`")
      _db.execSql("DELETE FROM `sensitive_words`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      _db.rawQuery("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM cannot run inside a transaction. If the caller already holds an outer transaction,
      // inTransaction stays true after endTransaction and the VACUUM is skipped. The rows are
      // still deleted; only the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSql("VACUUM")
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its generated implementation lists. A DAO
   * with no converters still gets an entry, holding whatever getRequiredConverters returns.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(MessageDao::class.java, MessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ConversationDao::class.java, ConversationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FriendDao::class.java, FriendDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserDao::class.java, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(GroupDao::class.java, GroupDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(GroupMemberDao::class.java, GroupMemberDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(GroupMemberStatusDao::class.java,
        GroupMemberStatusDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SensitiveWordDao::class.java,
        SensitiveWordDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Always returns an empty set, so no auto-migration spec classes are required.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<Any>> {
    val _autoMigrationSpecsSet: HashSet<Class<Any>> = HashSet<Class<Any>>()
    return _autoMigrationSpecsSet
  }

  /**
   * Always returns an empty list, and the specs argument is not read.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<Any>, Any>): List<AuthUiState> {
    val _autoMigrations: ArrayList<AuthUiState> = ArrayList<AuthUiState>()
    return _autoMigrations
  }

  public override fun messageDao(): MessageDao = _messageDao.value

  public override fun conversationDao(): ConversationDao = _conversationDao.value

  public override fun friendDao(): FriendDao = _friendDao.value

  public override fun userDao(): UserDao = _userDao.value

  public override fun groupDao(): GroupDao = _groupDao.value

  public override fun groupMemberDao(): GroupMemberDao = _groupMemberDao.value

  public override fun groupMemberStatusDao(): GroupMemberStatusDao = _groupMemberStatusDao.value

  public override fun sensitiveWordDao(): SensitiveWordDao = _sensitiveWordDao.value
}
