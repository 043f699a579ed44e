/*
 * Describes the SQLite schema behind AppDatabase, checks a file against it and hands out one DAO
 * object per DAO type. createOpenHelper wraps a RoomOpenHelper delegate. Its callbacks create the
 * eight tables and their indexes, drop them on a destructive migration, and remove
 * room_fts_content_sync_ triggers before a migration. They also compare each live table's layout
 * with an expected TableInfo. onOpen stores the connection and starts the invalidation tracker,
 * which createInvalidationTracker set up to watch the same eight table names. Each DAO is built
 * lazily on its first request and reused after that, and clearAllTables empties every table in one
 * transaction off the main thread.
 */
package com.garvira.zone.app.data.local.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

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

/**
 * The table list appears in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables. A table that is added or renamed has to change in
 * all five places, with its columns also mirrored in getRequiredTypeConverters' DAO list where a
 * DAO is added. The identity hash string appears twice and the two copies must stay equal.
 */
class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is built from this database on the first call to its accessor. Kotlin's default lazy
   * is synchronized, so concurrent first calls from different threads still produce a single
   * instance that every later call shares.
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

  /**
   * The delegate and the identity hash go into a RoomOpenHelper callback. That callback, the
   * context and the file name from config are packed into a SupportSQLiteOpenHelper.Configuration.
   * The factory that config carries then builds the helper, so the concrete helper type depends on
   * that factory.
   */
  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // createAllTables, dropAllTables, the open hooks and onValidateSchema are all supplied here,
    // in one RoomOpenHelper.Delegate object for schema version 14.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(14) {
      // RoomOpenHelper calls this for a file with no schema and again after dropAllTables. IF NOT
      // EXISTS keeps every statement harmless when a table or index already exists. The column
      // types, NOT NULL flags and DEFAULTs written here must match the TableInfo entries in
      // onValidateSchema one for one, or the comparison there fails on every later open.
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // display_at is the only messages column with a DEFAULT. Because of it, a row inserted
        // without display_at still satisfies its NOT NULL constraint with 0, and onValidateSchema
        // expects that same default.
        db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER NOT NULL, `conversation_id` INTEGER NOT NULL, `sender_id` INTEGER NOT NULL, `message_type` TEXT NOT NULL, `content` TEXT NOT NULL, `file_url` TEXT, `file_name` TEXT, `file_size` INTEGER, `duration` INTEGER, `thumbnail_url` TEXT, `width` INTEGER, `height` INTEGER, `seq` INTEGER NOT NULL, `status` TEXT NOT NULL, `is_revoked` INTEGER NOT NULL, `revoked_at` INTEGER, `revoked_by` INTEGER, `mentioned_user_ids` TEXT, `quoted_message_id` INTEGER, `reactions` TEXT, `sender_info` TEXT, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `display_at` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
        // The three composite indexes all lead with conversation_id. A query filtered by one
        // conversation can then range over or order by seq, created_at or display_at using the
        // index, instead of sorting matching rows separately.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_conversation_id_seq` ON `messages` (`conversation_id`, `seq`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_conversation_id_created_at` ON `messages` (`conversation_id`, `created_at`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_conversation_id_display_at` ON `messages` (`conversation_id`, `display_at`)")
        // sender_id gets its own index because it is not the leading column of any composite
        // index, so no other index can serve a filter on it alone.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_sender_id` ON `messages` (`sender_id`)")
        // Three columns here carry DEFAULT 0: last_msg_at_me, is_official and is_archived. Every
        // other NOT NULL column must be given a value on insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS `conversations` (`id` INTEGER NOT NULL, `account_id` INTEGER NOT NULL, `tenant_id` INTEGER NOT NULL, `type` TEXT NOT NULL, `peer_user_id` INTEGER, `group_id` INTEGER, `title` TEXT NOT NULL, `avatar` TEXT, `last_message` TEXT, `last_message_type` TEXT, `last_message_at` INTEGER, `last_msg_at_me` INTEGER NOT NULL DEFAULT 0, `last_seq` INTEGER NOT NULL, `read_seq` INTEGER NOT NULL, `unread_count` INTEGER NOT NULL, `is_official` INTEGER NOT NULL DEFAULT 0, `is_pinned` INTEGER NOT NULL, `is_muted` INTEGER NOT NULL, `muted_until` INTEGER, `is_archived` INTEGER NOT NULL DEFAULT 0, `draft` TEXT, `cleared_seq` INTEGER NOT NULL, `peer_last_read_seq` INTEGER NOT NULL, `peer_last_read_at` INTEGER, `deleted_at` INTEGER, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The column order account_id, is_pinned, last_message_at lets a query that filters on
        // account_id order by the other two from the index. A query that does not constrain
        // account_id cannot use this index as a prefix.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversations_account_id_is_pinned_last_message_at` ON `conversations` (`account_id`, `is_pinned`, `last_message_at`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversations_peer_user_id` ON `conversations` (`peer_user_id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversations_group_id` ON `conversations` (`group_id`)")
        // friends is keyed by the pair user_id then account_id, so the same user_id may appear
        // once for each account_id. No CREATE INDEX is issued for it, so a filter on account_id
        // alone cannot use the key as a prefix.
        db.execSQL("CREATE TABLE IF NOT EXISTS `friends` (`user_id` INTEGER NOT NULL, `account_id` INTEGER NOT NULL, `username` TEXT, `nickname` TEXT, `avatar` TEXT, `remark` TEXT, `signature` TEXT, `is_online` INTEGER NOT NULL, `is_blocked` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `account_id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` INTEGER NOT NULL, `username` TEXT NOT NULL, `nickname` TEXT, `real_name` TEXT, `id_no` TEXT, `avatar` TEXT, `phone` TEXT, `email` TEXT, `gender` TEXT, `birthday` TEXT, `province` TEXT, `city` TEXT, `signature` TEXT, `is_current` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // groups has the most defaults. The seven flag-like columns default to 0 or 1, and
        // my_nickname is the only nullable column in the schema that also has a DEFAULT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`id` INTEGER NOT NULL, `account_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `avatar` TEXT, `description` TEXT, `announcement` TEXT, `owner_id` INTEGER NOT NULL, `member_count` INTEGER NOT NULL, `max_members` INTEGER NOT NULL, `group_no` TEXT, `my_role` TEXT, `my_nickname` TEXT DEFAULT '', `mute_all` INTEGER NOT NULL DEFAULT 0, `join_verification` INTEGER NOT NULL DEFAULT 1, `allow_member_invite` INTEGER NOT NULL DEFAULT 1, `private_chat_enabled` INTEGER NOT NULL DEFAULT 1, `allow_member_change_nickname` INTEGER NOT NULL DEFAULT 1, `allow_member_upload_file` INTEGER NOT NULL DEFAULT 1, `show_member_role` INTEGER NOT NULL DEFAULT 0, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_groups_account_id` ON `groups` (`account_id`)")
        // The key order is group_id then user_id. The extra user_id index serves lookups that
        // start from a user, which the key cannot serve because user_id is its second column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `group_members` (`group_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `role` TEXT NOT NULL, `nickname` TEXT, `is_muted` INTEGER NOT NULL, `muted_until` INTEGER, `joined_at` INTEGER NOT NULL, PRIMARY KEY(`group_id`, `user_id`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_members_group_id` ON `group_members` (`group_id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_members_user_id` ON `group_members` (`user_id`)")
        // This table mirrors group_members' key and index layout: a composite key of group_id then
        // user_id, plus one single-column index on each.
        db.execSQL("CREATE TABLE IF NOT EXISTS `group_member_statuses` (`group_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `status` TEXT NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`group_id`, `user_id`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_member_statuses_group_id` ON `group_member_statuses` (`group_id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_member_statuses_user_id` ON `group_member_statuses` (`user_id`)")
        // sensitive_words has only its id key, so no index is built on word or level.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sensitive_words` (`id` INTEGER NOT NULL, `word` TEXT NOT NULL, `level` TEXT NOT NULL, `replacement` TEXT, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The metadata table is created in the same pass as the entity tables, so a fresh file
        // gets its identity row within this one callback.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // dropAllTables leaves room_master_table in place. When createAllTables runs again
        // afterwards, INSERT OR REPLACE on the fixed id overwrites the old row, so the table keeps
        // exactly one row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a11e503af7b4f583c31886193f7d9502')")
      }

      // Only the eight entity tables are dropped, not room_master_table. Callbacks hear
      // onDestructiveMigration after every drop has run, so they see an emptied schema and not one
      // half dropped.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `messages`")
        db.execSQL("DROP TABLE IF EXISTS `conversations`")
        db.execSQL("DROP TABLE IF EXISTS `friends`")
        db.execSQL("DROP TABLE IF EXISTS `users`")
        db.execSQL("DROP TABLE IF EXISTS `groups`")
        db.execSQL("DROP TABLE IF EXISTS `group_members`")
        db.execSQL("DROP TABLE IF EXISTS `group_member_statuses`")
        db.execSQL("DROP TABLE IF EXISTS `sensitive_words`")
        // mCallbacks is read into a local once. When no callbacks were registered the list is null
        // and notification is skipped entirely.
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          val _iterator = _callbacks.iterator()
          // Each registered callback is told in turn, in registration order.
          while (_iterator.hasNext()) {
            _iterator.next().onDestructiveMigration(db)
          }
        }
      }

      // This only forwards the event to the callbacks. The tables themselves come from
      // createAllTables, which RoomOpenHelper runs as a separate step.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          val _iterator = _callbacks.iterator()
          // Each registered callback is told in turn, in registration order.
          while (_iterator.hasNext()) {
            _iterator.next().onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // mDatabase is assigned and the invalidation tracker is set up before the callback list is
        // read, so a callback's onOpen sees both done.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          val _iterator = _callbacks.iterator()
          // Each registered callback is told in turn, in registration order.
          while (_iterator.hasNext()) {
            _iterator.next().onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Drops the FTS content sync triggers before migrating.
        val _triggerNames = buildList {
          // All trigger names are gathered into a list first, and use closes the cursor before any
          // DROP runs. This way sqlite_master is not changed while it is still being read.
          db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { cursor ->
            while (cursor.moveToNext()) {
              add(cursor.getString(0))
            }
          }
        }
        for (triggerName in _triggerNames) {
          // Only triggers whose names start with this prefix are dropped. Every other trigger
          // in the file is left in place.
          if (triggerName.startsWith("room_fts_content_sync_")) {
            // IF EXISTS makes the statement do nothing if the trigger is already gone by the time
            // it runs.
            db.execSQL("DROP TRIGGER IF EXISTS " + triggerName)
          }
        }
      }

      // Nothing is restored after a migration. No FTS table is declared in this schema, so the
      // triggers removed in onPreMigrate are not recreated here.
      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Each table is described as an expected TableInfo and compared with TableInfo.read of the
      // live file, in the same order as createAllTables. The first mismatch returns false with an
      // Expected/Found message naming the table and its entity class. For example, a file whose
      // messages table lacks display_at fails on messages, and no other table is checked.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // The capacity 24 equals the number of messages columns in createAllTables. It only
        // presizes the map and does not limit or check anything.
        val _columnsMessages: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(24)
        // The number after notNull is the column's place in the PRIMARY KEY: 1 for a single `id`
        // key and 0 for non-key columns. For a composite key it is 1 and 2, in the order given in
        // createAllTables.
        _columnsMessages.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsMessages.put("conversation_id", TableInfo.Column("conversation_id", "INTEGER",
            true, 0, null, 1))
        _columnsMessages.put("sender_id", TableInfo.Column("sender_id", "INTEGER", true, 0, null,
            1))
        _columnsMessages.put("message_type", TableInfo.Column("message_type", "TEXT", true, 0,
            null, 1))
        _columnsMessages.put("content", TableInfo.Column("content", "TEXT", true, 0, null, 1))
        _columnsMessages.put("file_url", TableInfo.Column("file_url", "TEXT", false, 0, null, 1))
        _columnsMessages.put("file_name", TableInfo.Column("file_name", "TEXT", false, 0, null, 1))
        _columnsMessages.put("file_size", TableInfo.Column("file_size", "INTEGER", false, 0, null,
            1))
        _columnsMessages.put("duration", TableInfo.Column("duration", "INTEGER", false, 0, null, 1))
        _columnsMessages.put("thumbnail_url", TableInfo.Column("thumbnail_url", "TEXT", false, 0,
            null, 1))
        _columnsMessages.put("width", TableInfo.Column("width", "INTEGER", false, 0, null, 1))
        _columnsMessages.put("height", TableInfo.Column("height", "INTEGER", false, 0, null, 1))
        _columnsMessages.put("seq", TableInfo.Column("seq", "INTEGER", true, 0, null, 1))
        _columnsMessages.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsMessages.put("is_revoked", TableInfo.Column("is_revoked", "INTEGER", true, 0, null,
            1))
        _columnsMessages.put("revoked_at", TableInfo.Column("revoked_at", "INTEGER", false, 0,
            null, 1))
        _columnsMessages.put("revoked_by", TableInfo.Column("revoked_by", "INTEGER", false, 0,
            null, 1))
        _columnsMessages.put("mentioned_user_ids", TableInfo.Column("mentioned_user_ids", "TEXT",
            false, 0, null, 1))
        _columnsMessages.put("quoted_message_id", TableInfo.Column("quoted_message_id", "INTEGER",
            false, 0, null, 1))
        _columnsMessages.put("reactions", TableInfo.Column("reactions", "TEXT", false, 0, null, 1))
        _columnsMessages.put("sender_info", TableInfo.Column("sender_info", "TEXT", false, 0, null,
            1))
        _columnsMessages.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null,
            1))
        _columnsMessages.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, null,
            1))
        // The default is kept as the SQL text "0", the same as DEFAULT 0 in createAllTables, and
        // it is part of the column comparison. A file whose display_at has no DEFAULT therefore
        // fails here even if its type and NOT NULL flag match.
        _columnsMessages.put("display_at", TableInfo.Column("display_at", "INTEGER", true, 0, "0",
            1))
        // No foreign keys are declared for messages, so the expected set is empty, and a live
        // table with any FOREIGN KEY would not compare equal.
        val _foreignKeysMessages: HashSet<Nothing> = HashSet<Nothing>(0)
        // Each index entry records its name, whether it is unique (false for all four here), its
        // ordered column list and ASC for each column. An index with a different name or column
        // order counts as a mismatch.
        val _indicesMessages: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(4)
        _indicesMessages.add(TableInfo.Index("index_messages_conversation_id_seq", false,
            listOf("conversation_id", "seq"), listOf("ASC", "ASC")))
        _indicesMessages.add(TableInfo.Index("index_messages_conversation_id_created_at", false,
            listOf("conversation_id", "created_at"), listOf("ASC", "ASC")))
        _indicesMessages.add(TableInfo.Index("index_messages_conversation_id_display_at", false,
            listOf("conversation_id", "display_at"), listOf("ASC", "ASC")))
        _indicesMessages.add(TableInfo.Index("index_messages_sender_id", false, listOf("sender_id"),
            listOf("ASC")))
        val _infoMessages: TableInfo = TableInfo("messages", _columnsMessages, _foreignKeysMessages,
                _indicesMessages)
        val _existingMessages: TableInfo = TableInfo.read(db, "messages")
        if (!_infoMessages.equals(_existingMessages)) {
          // Returning here ends validation at the first bad table. RoomOpenHelper turns a false
          // result into an error that carries this Expected/Found text.
          return RoomOpenHelper.ValidationResult(false,
              "messages(com.garvira.zone.app.data.local.entities.MessageEntity).\n Expected:\n${_infoMessages}\n Found:\n${_existingMessages}")
        }
        // The capacity 27 matches the column count of conversations.
        val _columnsConversations: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(27)
        _columnsConversations.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsConversations.put("account_id", TableInfo.Column("account_id", "INTEGER", true, 0,
            null, 1))
        _columnsConversations.put("tenant_id", TableInfo.Column("tenant_id", "INTEGER", true, 0,
            null, 1))
        _columnsConversations.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        _columnsConversations.put("peer_user_id", TableInfo.Column("peer_user_id", "INTEGER",
            false, 0, null, 1))
        _columnsConversations.put("group_id", TableInfo.Column("group_id", "INTEGER", false, 0,
            null, 1))
        _columnsConversations.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsConversations.put("avatar", TableInfo.Column("avatar", "TEXT", false, 0, null, 1))
        _columnsConversations.put("last_message", TableInfo.Column("last_message", "TEXT", false,
            0, null, 1))
        _columnsConversations.put("last_message_type", TableInfo.Column("last_message_type",
            "TEXT", false, 0, null, 1))
        _columnsConversations.put("last_message_at", TableInfo.Column("last_message_at", "INTEGER",
            false, 0, null, 1))
        // Exactly three conversations columns expect a default, all "0": last_msg_at_me,
        // is_official and is_archived. Every other column expects none.
        _columnsConversations.put("last_msg_at_me", TableInfo.Column("last_msg_at_me", "INTEGER",
            true, 0, "0", 1))
        _columnsConversations.put("last_seq", TableInfo.Column("last_seq", "INTEGER", true, 0,
            null, 1))
        _columnsConversations.put("read_seq", TableInfo.Column("read_seq", "INTEGER", true, 0,
            null, 1))
        _columnsConversations.put("unread_count", TableInfo.Column("unread_count", "INTEGER", true,
            0, null, 1))
        _columnsConversations.put("is_official", TableInfo.Column("is_official", "INTEGER", true,
            0, "0", 1))
        _columnsConversations.put("is_pinned", TableInfo.Column("is_pinned", "INTEGER", true, 0,
            null, 1))
        _columnsConversations.put("is_muted", TableInfo.Column("is_muted", "INTEGER", true, 0,
            null, 1))
        _columnsConversations.put("muted_until", TableInfo.Column("muted_until", "INTEGER", false,
            0, null, 1))
        _columnsConversations.put("is_archived", TableInfo.Column("is_archived", "INTEGER", true,
            0, "0", 1))
        _columnsConversations.put("draft", TableInfo.Column("draft", "TEXT", false, 0, null, 1))
        _columnsConversations.put("cleared_seq", TableInfo.Column("cleared_seq", "INTEGER", true,
            0, null, 1))
        _columnsConversations.put("peer_last_read_seq", TableInfo.Column("peer_last_read_seq",
            "INTEGER", true, 0, null, 1))
        _columnsConversations.put("peer_last_read_at", TableInfo.Column("peer_last_read_at",
            "INTEGER", false, 0, null, 1))
        _columnsConversations.put("deleted_at", TableInfo.Column("deleted_at", "INTEGER", false, 0,
            null, 1))
        _columnsConversations.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0,
            null, 1))
        _columnsConversations.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0,
            null, 1))
        val _foreignKeysConversations: HashSet<Nothing> = HashSet<Nothing>(0)
        val _indicesConversations: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(3)
        _indicesConversations.add(TableInfo.Index("index_conversations_account_id_is_pinned_last_message_at",
            false, listOf("account_id", "is_pinned", "last_message_at"), listOf("ASC", "ASC", "ASC")))
        _indicesConversations.add(TableInfo.Index("index_conversations_peer_user_id", false,
            listOf("peer_user_id"), listOf("ASC")))
        _indicesConversations.add(TableInfo.Index("index_conversations_group_id", false, listOf("group_id"),
            listOf("ASC")))
        val _infoConversations: TableInfo = TableInfo("conversations", _columnsConversations,
                _foreignKeysConversations, _indicesConversations)
        val _existingConversations: TableInfo = TableInfo.read(db, "conversations")
        if (!_infoConversations.equals(_existingConversations)) {
          return RoomOpenHelper.ValidationResult(false,
              "conversations(com.garvira.zone.app.data.local.entities.ConversationEntity).\n Expected:\n${_infoConversations}\n Found:\n${_existingConversations}")
        }
        // The key positions 1 and 2 mirror PRIMARY KEY(user_id, account_id). Declaring the key
        // columns in the other order in createAllTables would make this check fail.
        val _columnsFriends: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(10)
        _columnsFriends.put("user_id", TableInfo.Column("user_id", "INTEGER", true, 1, null, 1))
        _columnsFriends.put("account_id", TableInfo.Column("account_id", "INTEGER", true, 2, null,
            1))
        _columnsFriends.put("username", TableInfo.Column("username", "TEXT", false, 0, null, 1))
        _columnsFriends.put("nickname", TableInfo.Column("nickname", "TEXT", false, 0, null, 1))
        _columnsFriends.put("avatar", TableInfo.Column("avatar", "TEXT", false, 0, null, 1))
        _columnsFriends.put("remark", TableInfo.Column("remark", "TEXT", false, 0, null, 1))
        _columnsFriends.put("signature", TableInfo.Column("signature", "TEXT", false, 0, null, 1))
        _columnsFriends.put("is_online", TableInfo.Column("is_online", "INTEGER", true, 0, null, 1))
        _columnsFriends.put("is_blocked", TableInfo.Column("is_blocked", "INTEGER", true, 0, null,
            1))
        _columnsFriends.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null,
            1))
        val _foreignKeysFriends: HashSet<Nothing> = HashSet<Nothing>(0)
        // The set is empty because createAllTables issues no CREATE INDEX for friends, and the
        // composite key alone serves lookups on it.
        val _indicesFriends: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoFriends: TableInfo = TableInfo("friends", _columnsFriends, _foreignKeysFriends,
                _indicesFriends)
        val _existingFriends: TableInfo = TableInfo.read(db, "friends")
        if (!_infoFriends.equals(_existingFriends)) {
          return RoomOpenHelper.ValidationResult(false,
              "friends(com.garvira.zone.app.data.local.entities.FriendEntity).\n Expected:\n${_infoFriends}\n Found:\n${_existingFriends}")
        }
        // users is checked against 16 columns and has a primary key only, with no indexes and no
        // foreign keys.
        val _columnsUsers: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(16)
        _columnsUsers.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsUsers.put("username", TableInfo.Column("username", "TEXT", true, 0, null, 1))
        _columnsUsers.put("nickname", TableInfo.Column("nickname", "TEXT", false, 0, null, 1))
        _columnsUsers.put("real_name", TableInfo.Column("real_name", "TEXT", false, 0, null, 1))
        _columnsUsers.put("id_no", TableInfo.Column("id_no", "TEXT", false, 0, null, 1))
        _columnsUsers.put("avatar", TableInfo.Column("avatar", "TEXT", false, 0, null, 1))
        _columnsUsers.put("phone", TableInfo.Column("phone", "TEXT", false, 0, null, 1))
        _columnsUsers.put("email", TableInfo.Column("email", "TEXT", false, 0, null, 1))
        _columnsUsers.put("gender", TableInfo.Column("gender", "TEXT", false, 0, null, 1))
        _columnsUsers.put("birthday", TableInfo.Column("birthday", "TEXT", false, 0, null, 1))
        _columnsUsers.put("province", TableInfo.Column("province", "TEXT", false, 0, null, 1))
        _columnsUsers.put("city", TableInfo.Column("city", "TEXT", false, 0, null, 1))
        _columnsUsers.put("signature", TableInfo.Column("signature", "TEXT", false, 0, null, 1))
        _columnsUsers.put("is_current", TableInfo.Column("is_current", "INTEGER", true, 0, null, 1))
        _columnsUsers.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, 1))
        _columnsUsers.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1))
        val _foreignKeysUsers: HashSet<Nothing> = HashSet<Nothing>(0)
        val _indicesUsers: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers)
        val _existingUsers: TableInfo = TableInfo.read(db, "users")
        if (!_infoUsers.equals(_existingUsers)) {
          return RoomOpenHelper.ValidationResult(false,
              "users(com.garvira.zone.app.data.local.entities.UserEntity).\n Expected:\n${_infoUsers}\n Found:\n${_existingUsers}")
        }
        val _columnsGroups: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(21)
        _columnsGroups.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsGroups.put("account_id", TableInfo.Column("account_id", "INTEGER", true, 0, null,
            1))
        _columnsGroups.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsGroups.put("avatar", TableInfo.Column("avatar", "TEXT", false, 0, null, 1))
        _columnsGroups.put("description", TableInfo.Column("description", "TEXT", false, 0, null,
            1))
        _columnsGroups.put("announcement", TableInfo.Column("announcement", "TEXT", false, 0, null,
            1))
        _columnsGroups.put("owner_id", TableInfo.Column("owner_id", "INTEGER", true, 0, null, 1))
        _columnsGroups.put("member_count", TableInfo.Column("member_count", "INTEGER", true, 0,
            null, 1))
        _columnsGroups.put("max_members", TableInfo.Column("max_members", "INTEGER", true, 0, null,
            1))
        _columnsGroups.put("group_no", TableInfo.Column("group_no", "TEXT", false, 0, null, 1))
        _columnsGroups.put("my_role", TableInfo.Column("my_role", "TEXT", false, 0, null, 1))
        // my_nickname is nullable yet expects the default "''". This is the SQL literal as written
        // in the schema, so the expected text includes the quote marks.
        _columnsGroups.put("my_nickname", TableInfo.Column("my_nickname", "TEXT", false, 0, "''",
            1))
        _columnsGroups.put("mute_all", TableInfo.Column("mute_all", "INTEGER", true, 0, "0", 1))
        // join_verification and the four allow or enabled flags below expect default "1", while
        // mute_all and show_member_role expect "0". That makes seven flag columns in all, each
        // matching DEFAULT in createAllTables.
        _columnsGroups.put("join_verification", TableInfo.Column("join_verification", "INTEGER",
            true, 0, "1", 1))
        _columnsGroups.put("allow_member_invite", TableInfo.Column("allow_member_invite",
            "INTEGER", true, 0, "1", 1))
        _columnsGroups.put("private_chat_enabled", TableInfo.Column("private_chat_enabled",
            "INTEGER", true, 0, "1", 1))
        _columnsGroups.put("allow_member_change_nickname",
            TableInfo.Column("allow_member_change_nickname", "INTEGER", true, 0, "1", 1))
        _columnsGroups.put("allow_member_upload_file", TableInfo.Column("allow_member_upload_file",
            "INTEGER", true, 0, "1", 1))
        _columnsGroups.put("show_member_role", TableInfo.Column("show_member_role", "INTEGER",
            true, 0, "0", 1))
        _columnsGroups.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null,
            1))
        _columnsGroups.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, null,
            1))
        val _foreignKeysGroups: HashSet<Nothing> = HashSet<Nothing>(0)
        val _indicesGroups: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        _indicesGroups.add(TableInfo.Index("index_groups_account_id", false, listOf("account_id"),
            listOf("ASC")))
        val _infoGroups: TableInfo = TableInfo("groups", _columnsGroups, _foreignKeysGroups,
                _indicesGroups)
        val _existingGroups: TableInfo = TableInfo.read(db, "groups")
        if (!_infoGroups.equals(_existingGroups)) {
          return RoomOpenHelper.ValidationResult(false,
              "groups(com.garvira.zone.app.data.local.entities.GroupEntity).\n Expected:\n${_infoGroups}\n Found:\n${_existingGroups}")
        }
        val _columnsGroupMembers: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(7)
        // group_id is key position 1 and user_id position 2, in the same order as PRIMARY
        // KEY(group_id, user_id).
        _columnsGroupMembers.put("group_id", TableInfo.Column("group_id", "INTEGER", true, 1, null,
            1))
        _columnsGroupMembers.put("user_id", TableInfo.Column("user_id", "INTEGER", true, 2, null,
            1))
        _columnsGroupMembers.put("role", TableInfo.Column("role", "TEXT", true, 0, null, 1))
        _columnsGroupMembers.put("nickname", TableInfo.Column("nickname", "TEXT", false, 0, null,
            1))
        _columnsGroupMembers.put("is_muted", TableInfo.Column("is_muted", "INTEGER", true, 0, null,
            1))
        _columnsGroupMembers.put("muted_until", TableInfo.Column("muted_until", "INTEGER", false,
            0, null, 1))
        _columnsGroupMembers.put("joined_at", TableInfo.Column("joined_at", "INTEGER", true, 0,
            null, 1))
        val _foreignKeysGroupMembers: HashSet<Nothing> = HashSet<Nothing>(0)
        // Two single-column indexes are expected, one for each key column, named exactly as in
        // createAllTables.
        val _indicesGroupMembers: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        _indicesGroupMembers.add(TableInfo.Index("index_group_members_group_id", false, listOf("group_id"),
            listOf("ASC")))
        _indicesGroupMembers.add(TableInfo.Index("index_group_members_user_id", false, listOf("user_id"),
            listOf("ASC")))
        val _infoGroupMembers: TableInfo = TableInfo("group_members", _columnsGroupMembers,
                _foreignKeysGroupMembers, _indicesGroupMembers)
        val _existingGroupMembers: TableInfo = TableInfo.read(db, "group_members")
        if (!_infoGroupMembers.equals(_existingGroupMembers)) {
          return RoomOpenHelper.ValidationResult(false,
              "group_members(com.garvira.zone.app.data.local.entities.GroupMemberEntity).\n Expected:\n${_infoGroupMembers}\n Found:\n${_existingGroupMembers}")
        }
        val _columnsGroupMemberStatuses: HashMap<String, TableInfo.Column> = HashMap<String,
            TableInfo.Column>(4)
        _columnsGroupMemberStatuses.put("group_id", TableInfo.Column("group_id", "INTEGER", true,
            1, null, 1))
        _columnsGroupMemberStatuses.put("user_id", TableInfo.Column("user_id", "INTEGER", true, 2,
            null, 1))
        _columnsGroupMemberStatuses.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            1))
        _columnsGroupMemberStatuses.put("updated_at", TableInfo.Column("updated_at", "INTEGER",
            true, 0, null, 1))
        val _foreignKeysGroupMemberStatuses: HashSet<Nothing> = HashSet<Nothing>(0)
        val _indicesGroupMemberStatuses: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        _indicesGroupMemberStatuses.add(TableInfo.Index("index_group_member_statuses_group_id", false,
            listOf("group_id"), listOf("ASC")))
        _indicesGroupMemberStatuses.add(TableInfo.Index("index_group_member_statuses_user_id", false,
            listOf("user_id"), listOf("ASC")))
        val _infoGroupMemberStatuses: TableInfo = TableInfo("group_member_statuses",
                _columnsGroupMemberStatuses, _foreignKeysGroupMemberStatuses,
                _indicesGroupMemberStatuses)
        // A live group_member_statuses table whose key, status type or either index differs from
        // the layout above fails here.
        val _existingGroupMemberStatuses: TableInfo = TableInfo.read(db, "group_member_statuses")
        if (!_infoGroupMemberStatuses.equals(_existingGroupMemberStatuses)) {
          return RoomOpenHelper.ValidationResult(false,
              "group_member_statuses(com.garvira.zone.app.data.local.entities.GroupMemberStatusEntity).\n Expected:\n${_infoGroupMemberStatuses}\n Found:\n${_existingGroupMemberStatuses}")
        }
        // sensitive_words is the last table checked. Its five columns include replacement, the
        // only nullable one.
        val _columnsSensitiveWords: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(5)
        _columnsSensitiveWords.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsSensitiveWords.put("word", TableInfo.Column("word", "TEXT", true, 0, null, 1))
        _columnsSensitiveWords.put("level", TableInfo.Column("level", "TEXT", true, 0, null, 1))
        _columnsSensitiveWords.put("replacement", TableInfo.Column("replacement", "TEXT", false, 0,
            null, 1))
        _columnsSensitiveWords.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0,
            null, 1))
        val _foreignKeysSensitiveWords: HashSet<Nothing> = HashSet<Nothing>(0)
        val _indicesSensitiveWords: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoSensitiveWords: TableInfo = TableInfo("sensitive_words", _columnsSensitiveWords,
                _foreignKeysSensitiveWords, _indicesSensitiveWords)
        val _existingSensitiveWords: TableInfo = TableInfo.read(db, "sensitive_words")
        if (!_infoSensitiveWords.equals(_existingSensitiveWords)) {
          return RoomOpenHelper.ValidationResult(false,
              "sensitive_words(com.garvira.zone.app.data.local.entities.SensitiveWordEntity).\n Expected:\n${_infoSensitiveWords}\n Found:\n${_existingSensitiveWords}")
        }
        // This is reached only when all eight tables matched. The message is null because there is
        // nothing to report.
        return RoomOpenHelper.ValidationResult(true, null)
      }
      // The identity hash is the one createAllTables writes into room_master_table; RoomOpenHelper
      // compares the two on every open.
    }, "a11e503af7b4f583c31886193f7d9502")
    // The configuration pairs the callback with config's context and file name, and the helper's
    // concrete type is decided by whichever factory config carries.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration(config.context, config.name, _openCallback)
    return config.sqliteOpenHelperFactory.create(_sqliteConfig)
  }

  /**
   * Both maps are empty because no table has an FTS shadow table and no view maps onto underlying
   * tables. The eight names passed here must match the table names in createAllTables exactly.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "messages", "conversations",
        "friends", "users", "groups", "group_members", "group_member_statuses",
        "sensitive_words")
  }

  public override fun clearAllTables() {
    // This rejects a call made on the main thread, unless the builder allowed main-thread queries,
    // before any database work starts.
    super.assertNotMainThread()
    // The writable database is taken from the open helper returned by createOpenHelper.
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // All eight DELETE statements share one transaction. Either every table is emptied, or, if
      // one statement throws, setTransactionSuccessful is skipped and no table loses its rows.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `messages`")
      _db.execSQL("DELETE FROM `conversations`")
      _db.execSQL("DELETE FROM `friends`")
      _db.execSQL("DELETE FROM `users`")
      _db.execSQL("DELETE FROM `groups`")
      _db.execSQL("DELETE FROM `group_members`")
      _db.execSQL("DELETE FROM `group_member_statuses`")
      _db.execSQL("DELETE FROM `sensitive_words`")
      super.setTransactionSuccessful()
    } finally {
      // endTransaction runs on both success and failure, committing or rolling back, and the
      // cleanup after it runs in either case.
      super.endTransaction()
      // A FULL checkpoint moves write-ahead log content into the main file before VACUUM. The
      // cursor is closed at once because its result rows are not used.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM cannot run inside a transaction. If clearAllTables was called within an outer
      // transaction, the deletes commit with that outer transaction and the file is not compacted
      // here.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Each DAO interface is mapped to the converter classes its implementation lists. An empty list
   * means that DAO needs no supplied converter.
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
   * The set is empty because no auto-migration in this schema needs a spec class.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * The list is empty, so no automatic migration steps are offered for files at older versions.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: ArrayList<Migration> = ArrayList<Migration>()
    return _autoMigrations
  }

  /**
   * Each accessor returns the one lazily built DAO. The first call constructs it with this
   * database, and every later call returns that same object.
   */
  public override fun messageDao(): MessageDao = _messageDao.value

  public override fun conversationDao(): ConversationDao = _conversationDao.value

  public override fun friendDao(): FriendDao = _friendDao.value

  public override fun userDao(): UserDao = _userDao.value

  public override fun groupDao(): GroupDao = _groupDao.value

  public override fun groupMemberDao(): GroupMemberDao = _groupMemberDao.value

  public override fun groupMemberStatusDao(): GroupMemberStatusDao = _groupMemberStatusDao.value

  public override fun sensitiveWordDao(): SensitiveWordDao = _sensitiveWordDao.value
}
