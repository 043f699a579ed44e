/*
 * Stores group records in the SQLite table `groups` and reads them back for callers that suspend
 * or collect flows. The constructor gives SQL to one insert adapter and one reusable statement per
 * write, all tied to the same RoomDatabase. Each write method binds its arguments, runs the
 * statement inside a transaction and then hands the statement back. Reads map every column by name
 * into a GroupEntity, turning stored 0/1 integers into booleans and SQL NULL into Kotlin null. The
 * two observe methods return flows that rerun their query each time the `groups` table changes, so
 * writes made through this class reach their collectors.
 */
package com.garvira.zone.app.data.local.dao

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import com.garvira.zone.app.data.local.entities.GroupEntity
import java.util.concurrent.Callable
import androidx.room.CoroutinesRoom
import androidx.room.util.query
import kotlinx.coroutines.flow.Flow
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.db.SupportSQLiteStatement

/**
 * Silences unchecked-cast, deprecation and redundant-projection warnings for the whole class;
 * runtime behaviour is unaffected.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class GroupDao_Impl(
  __db: RoomDatabase,
) : GroupDao {
  /**
   * The single database that every statement, adapter and query below is bound to; all
   * transactions are begun and ended on this instance.
   */
  private val __db: RoomDatabase

  /**
   * Turns a GroupEntity into one INSERT OR REPLACE row; the same adapter serves both the
   * single-row and the list insert.
   */
  private val __insertAdapterOfGroupEntity: EntityInsertionAdapter<GroupEntity>

  /**
   * Partial update of name, avatar and description in which a null argument keeps the stored value
   * (see updateInfo).
   */
  private val __preparedStmtOfUpdateInfo: SharedSQLiteStatement

  private val __preparedStmtOfDeleteById: SharedSQLiteStatement

  /**
   * Matches only when account_id also agrees, so a row with the given id that belongs to another
   * account is left in place.
   */
  private val __preparedStmtOfDeleteByIdForAccount: SharedSQLiteStatement

  private val __preparedStmtOfDeleteByAccount: SharedSQLiteStatement

  private val __preparedStmtOfDeleteAll: SharedSQLiteStatement

  private val __preparedStmtOfUpdateAnnouncement: SharedSQLiteStatement

  private val __preparedStmtOfUpdateOwner: SharedSQLiteStatement

  /**
   * Adds one inside SQL; the result is not compared with max_members.
   */
  private val __preparedStmtOfIncrementMemberCount: SharedSQLiteStatement

  /**
   * Subtracts one but clamps at zero (see the CASE in its query).
   */
  private val __preparedStmtOfDecrementMemberCount: SharedSQLiteStatement

  private val __preparedStmtOfUpdateMemberCount: SharedSQLiteStatement

  /**
   * Overwrites name, avatar and member_count together, including setting avatar to NULL when given
   * null.
   */
  private val __preparedStmtOfUpdateSummary: SharedSQLiteStatement
  /**
   * Each statement is only given its SQL here and is compiled when first acquired, so building
   * this object does no database work.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfGroupEntity = object : EntityInsertionAdapter<GroupEntity>(__db) {
      // With OR REPLACE, a row that collides on the primary key or a unique constraint is deleted
      // and the new row is written in its place, so insert also acts as an upsert; no value from
      // the old row survives, because every column is taken from the new entity.
      public override fun createQuery(): String = "INSERT OR REPLACE INTO `groups` (`id`,`account_id`,`name`,`avatar`,`description`,`announcement`,`owner_id`,`member_count`,`max_members`,`group_no`,`my_role`,`my_nickname`,`mute_all`,`join_verification`,`allow_member_invite`,`private_chat_enabled`,`allow_member_change_nickname`,`allow_member_upload_file`,`show_member_role`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Positions are 1-based and follow the column list in createQuery. Adding or moving a column
      // means shifting every later index both here and in the query. A nullable text field that is
      // null takes the bindNull branch instead of bindString.
      public override fun bind(statement: SupportSQLiteStatement, entity: GroupEntity) {
        // id is written exactly as given, with no special handling: binding 0 stores 0 as the key
        // rather than asking SQLite for a new one.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.accountId)
        // name has no null branch and is always bound with bindString, unlike the nullable text
        // columns around it.
        statement.bindString(3, entity.name)
        val _tmpAvatar: String? = entity.avatar
        if (_tmpAvatar == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmpAvatar)
        }
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, _tmpDescription)
        }
        val _tmpAnnouncement: String? = entity.announcement
        if (_tmpAnnouncement == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, _tmpAnnouncement)
        }
        statement.bindLong(7, entity.ownerId)
        // memberCount and maxMembers are Ints widened to Long for binding; the readers use getInt,
        // so the round trip stays within the Int range.
        statement.bindLong(8, entity.memberCount.toLong())
        statement.bindLong(9, entity.maxMembers.toLong())
        val _tmpGroupNo: String? = entity.groupNo
        if (_tmpGroupNo == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, _tmpGroupNo)
        }
        val _tmpMyRole: String? = entity.myRole
        if (_tmpMyRole == null) {
          statement.bindNull(11)
        } else {
          statement.bindString(11, _tmpMyRole)
        }
        val _tmpMyNickname: String? = entity.myNickname
        if (_tmpMyNickname == null) {
          statement.bindNull(12)
        } else {
          statement.bindString(12, _tmpMyNickname)
        }
        // Booleans are stored as 1 or 0. The readers map 0 to false and any other integer to true,
        // so a 2 written by other code would still read back as true.
        val _tmp: Int = if (entity.muteAll) 1 else 0
        statement.bindLong(13, _tmp.toLong())
        val _tmp_1: Int = if (entity.joinVerification) 1 else 0
        statement.bindLong(14, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.allowMemberInvite) 1 else 0
        statement.bindLong(15, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.privateChatEnabled) 1 else 0
        statement.bindLong(16, _tmp_3.toLong())
        val _tmp_4: Int = if (entity.allowMemberChangeNickname) 1 else 0
        statement.bindLong(17, _tmp_4.toLong())
        val _tmp_5: Int = if (entity.allowMemberUploadFile) 1 else 0
        statement.bindLong(18, _tmp_5.toLong())
        val _tmp_6: Int = if (entity.showMemberRole) 1 else 0
        statement.bindLong(19, _tmp_6.toLong())
        // createdAt and updatedAt are stored as raw Long numbers; nothing here converts units or
        // time zones.
        statement.bindLong(20, entity.createdAt)
        statement.bindLong(21, entity.updatedAt)
      }
    }
    // COALESCE(?, col) yields the bound value unless it is NULL, in which case the column keeps
    // its current value; updated_at is not part of this statement.
    this.__preparedStmtOfUpdateInfo = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = """
        UPDATE `groups` SET
            name = COALESCE(?, name),
            avatar = COALESCE(?, avatar),
            description = COALESCE(?, description)
        WHERE id = ?
    """
    }
    this.__preparedStmtOfDeleteById = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM `groups` WHERE id = ?"
    }
    this.__preparedStmtOfDeleteByIdForAccount = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM `groups` WHERE id = ? AND account_id = ?"
    }
    this.__preparedStmtOfDeleteByAccount = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM `groups` WHERE account_id = ?"
    }
    this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM `groups`"
    }
    // announcement is set straight from the argument with no COALESCE, so binding NULL clears it.
    this.__preparedStmtOfUpdateAnnouncement = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "UPDATE `groups` SET announcement = ?, updated_at = ? WHERE id = ?"
    }
    this.__preparedStmtOfUpdateOwner = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "UPDATE `groups` SET owner_id = ?, updated_at = ? WHERE id = ?"
    }
    // The addition happens in SQL against the value stored when the statement runs, so there is no
    // separate read step in Kotlin; for example, 4 becomes 5.
    this.__preparedStmtOfIncrementMemberCount = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "UPDATE `groups` SET member_count = member_count + 1, updated_at = ? WHERE id = ?"
    }
    this.__preparedStmtOfDecrementMemberCount = object : SharedSQLiteStatement(__db) {
      // The CASE keeps the count from dropping below zero: 3 becomes 2, 1 becomes 0, 0 stays 0
      // instead of becoming -1, and a stored -2 is reset to 0.
      public override fun createQuery(): String = "UPDATE `groups` SET member_count = CASE WHEN member_count > 0 THEN member_count - 1 ELSE 0 END, updated_at = ? WHERE id = ?"
    }
    // Sets an absolute count that replaces whatever earlier increments and decrements produced; no
    // clamp is applied, so a negative argument is stored as given.
    this.__preparedStmtOfUpdateMemberCount = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "UPDATE `groups` SET member_count = ?, updated_at = ? WHERE id = ?"
    }
    // Every listed column is overwritten, so a null avatar clears the stored one; description and
    // announcement are not touched.
    this.__preparedStmtOfUpdateSummary = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = """
        UPDATE `groups` SET
            name = ?,
            avatar = ?,
            member_count = ?,
            updated_at = ?
        WHERE id = ?
    """
    }
  }

  /**
   * With inTransaction set to true, CoroutinesRoom.execute runs the callable on Room's transaction
   * dispatcher, or in place when the caller is already inside a Room transaction; the explicit
   * begin and end below wrap the single adapter call.
   */
  public override suspend fun insert(group: GroupEntity): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertAdapterOfGroupEntity.insert(group)
        // endTransaction commits only if this flag was set. If the insert throws, this line is
        // skipped and everything since beginTransaction is rolled back.
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * All rows share one transaction, so either every group in the list is written or, if any insert
   * throws, none are. When the list holds two entries with the same key, the later one replaces
   * the earlier under OR REPLACE. An empty list simply opens and commits an empty transaction.
   */
  public override suspend fun insertAll(groups: List<GroupEntity>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertAdapterOfGroupEntity.insert(groups)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun updateInfo(
    groupId: Long,
    name: String?,
    avatar: String?,
    description: String?,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      // acquire hands out the shared compiled statement. All four placeholders are bound on every
      // call, so no value left from an earlier call can carry over.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateInfo.acquire()
      var _argIndex: Int = 1
      // A null binds SQL NULL, which the COALESCE turns into "keep the current value":
      // updateInfo(7, null, "b.png", null) changes only the avatar of group 7.
      if (name == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, name)
      }
      _argIndex = 2
      if (avatar == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, avatar)
      }
      _argIndex = 3
      if (description == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, description)
      }
      _argIndex = 4
      // groupId goes last because it fills the WHERE placeholder, which is fourth in the query
      // text.
      _stmt.bindLong(_argIndex, groupId)
      // The outer try returns the statement to its holder even if the transaction throws, and the
      // inner try makes sure endTransaction always runs; the release happens only after the
      // transaction has ended.
      try {
        __db.beginTransaction()
        try {
          // The count of affected rows is discarded, so an unknown groupId updates nothing and
          // raises no error.
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateInfo.release(_stmt)
      }
    }
  })

  /**
   * Deletes by id alone, whatever account_id the row holds; the caller is not told whether a row
   * existed.
   */
  public override suspend fun deleteById(groupId: Long): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteById.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, groupId)
      try {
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

  public override suspend fun deleteByIdForAccount(groupId: Long, accountId: Long): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteByIdForAccount.acquire()
      var _argIndex: Int = 1
      // Bind order follows the placeholders: id at 1 and account at 2. Swapping them would compare
      // each value against the wrong column.
      _stmt.bindLong(_argIndex, groupId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, accountId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteByIdForAccount.release(_stmt)
      }
    }
  })

  /**
   * Removes every group whose account_id equals the argument, zero or many rows, in one statement.
   */
  public override suspend fun deleteByAccount(accountId: Long): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteByAccount.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, accountId)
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

  /**
   * With no WHERE clause, this empties the table for every account. Open observeById flows then
   * emit null, and observeGroups flows emit an empty list.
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
   * Runs as a plain read (inTransaction false) with no outer transaction; the CancellationSignal
   * created below is handed to CoroutinesRoom.execute, not to the cursor query.
   */
  public override suspend fun getById(id: Long): GroupEntity? {
    val _sql: String = "SELECT * FROM `groups` WHERE id = ?"
    // Takes a pooled query object sized for one argument; it must be released after use, which the
    // finally block below does.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<GroupEntity?> {
      public override fun call(): GroupEntity? {
        // The false argument asks for the cursor as returned, without copying it into memory
        // first.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Column indexes are looked up by name, so the order of columns that SELECT * returns
          // does not matter; a missing column throws IllegalArgumentException instead of reading
          // the wrong slot.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfAccountId: Int = getColumnIndexOrThrow(_cursor, "account_id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfAvatar: Int = getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_cursor, "description")
          val _cursorIndexOfAnnouncement: Int = getColumnIndexOrThrow(_cursor, "announcement")
          val _cursorIndexOfOwnerId: Int = getColumnIndexOrThrow(_cursor, "owner_id")
          val _cursorIndexOfMemberCount: Int = getColumnIndexOrThrow(_cursor, "member_count")
          val _cursorIndexOfMaxMembers: Int = getColumnIndexOrThrow(_cursor, "max_members")
          val _cursorIndexOfGroupNo: Int = getColumnIndexOrThrow(_cursor, "group_no")
          val _cursorIndexOfMyRole: Int = getColumnIndexOrThrow(_cursor, "my_role")
          val _cursorIndexOfMyNickname: Int = getColumnIndexOrThrow(_cursor, "my_nickname")
          val _cursorIndexOfMuteAll: Int = getColumnIndexOrThrow(_cursor, "mute_all")
          val _cursorIndexOfJoinVerification: Int = getColumnIndexOrThrow(_cursor, "join_verification")
          val _cursorIndexOfAllowMemberInvite: Int = getColumnIndexOrThrow(_cursor, "allow_member_invite")
          val _cursorIndexOfPrivateChatEnabled: Int = getColumnIndexOrThrow(_cursor, "private_chat_enabled")
          val _cursorIndexOfAllowMemberChangeNickname: Int = getColumnIndexOrThrow(_cursor, "allow_member_change_nickname")
          val _cursorIndexOfAllowMemberUploadFile: Int = getColumnIndexOrThrow(_cursor, "allow_member_upload_file")
          val _cursorIndexOfShowMemberRole: Int = getColumnIndexOrThrow(_cursor, "show_member_role")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _result: GroupEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpAccountId: Long
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfName)
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpDescription: String?
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription)
            }
            val _tmpAnnouncement: String?
            if (_cursor.isNull(_cursorIndexOfAnnouncement)) {
              _tmpAnnouncement = null
            } else {
              _tmpAnnouncement = _cursor.getString(_cursorIndexOfAnnouncement)
            }
            val _tmpOwnerId: Long
            _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId)
            val _tmpMemberCount: Int
            // getInt narrows the stored integer to an Int.
            _tmpMemberCount = _cursor.getInt(_cursorIndexOfMemberCount)
            val _tmpMaxMembers: Int
            _tmpMaxMembers = _cursor.getInt(_cursorIndexOfMaxMembers)
            val _tmpGroupNo: String?
            if (_cursor.isNull(_cursorIndexOfGroupNo)) {
              _tmpGroupNo = null
            } else {
              _tmpGroupNo = _cursor.getString(_cursorIndexOfGroupNo)
            }
            val _tmpMyRole: String?
            if (_cursor.isNull(_cursorIndexOfMyRole)) {
              _tmpMyRole = null
            } else {
              _tmpMyRole = _cursor.getString(_cursorIndexOfMyRole)
            }
            val _tmpMyNickname: String?
            if (_cursor.isNull(_cursorIndexOfMyNickname)) {
              _tmpMyNickname = null
            } else {
              _tmpMyNickname = _cursor.getString(_cursorIndexOfMyNickname)
            }
            val _tmpMuteAll: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfMuteAll)
            // Any nonzero integer reads as true; because insert stores only 0 or 1, the round trip
            // is exact.
            _tmpMuteAll = _tmp != 0
            val _tmpJoinVerification: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfJoinVerification)
            _tmpJoinVerification = _tmp_1 != 0
            val _tmpAllowMemberInvite: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfAllowMemberInvite)
            _tmpAllowMemberInvite = _tmp_2 != 0
            val _tmpPrivateChatEnabled: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfPrivateChatEnabled)
            _tmpPrivateChatEnabled = _tmp_3 != 0
            val _tmpAllowMemberChangeNickname: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfAllowMemberChangeNickname)
            _tmpAllowMemberChangeNickname = _tmp_4 != 0
            val _tmpAllowMemberUploadFile: Boolean
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfAllowMemberUploadFile)
            _tmpAllowMemberUploadFile = _tmp_5 != 0
            val _tmpShowMemberRole: Boolean
            val _tmp_6: Int
            _tmp_6 = _cursor.getInt(_cursorIndexOfShowMemberRole)
            _tmpShowMemberRole = _tmp_6 != 0
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            // The arguments are positional and must follow GroupEntity's constructor order, which
            // matches the insert column order.
            _result = GroupEntity(_tmpId,_tmpAccountId,_tmpName,_tmpAvatar,_tmpDescription,_tmpAnnouncement,_tmpOwnerId,_tmpMemberCount,_tmpMaxMembers,_tmpGroupNo,_tmpMyRole,_tmpMyNickname,_tmpMuteAll,_tmpJoinVerification,_tmpAllowMemberInvite,_tmpPrivateChatEnabled,_tmpAllowMemberChangeNickname,_tmpAllowMemberUploadFile,_tmpShowMemberRole,_tmpCreatedAt,_tmpUpdatedAt)
          } else {
            _result = null
          }
          return _result
        } finally {
          // The cursor is closed and the pooled query released on every path, including a mapping
          // exception.
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * The statement is acquired and bound when observeById is called, not when the flow is
   * collected, and every rerun of the callable reuses those bindings.
   */
  public override fun observeById(id: Long): Flow<GroupEntity?> {
    val _sql: String = "SELECT * FROM `groups` WHERE id = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id)
    // arrayOf("groups") lists the tables whose changes trigger a new query, including changes to
    // other rows, so collectors may see the same value again. A query that joined another table
    // would need that table listed here too.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("groups"), object : Callable<GroupEntity?> {
      public override fun call(): GroupEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfAccountId: Int = getColumnIndexOrThrow(_cursor, "account_id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfAvatar: Int = getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_cursor, "description")
          val _cursorIndexOfAnnouncement: Int = getColumnIndexOrThrow(_cursor, "announcement")
          val _cursorIndexOfOwnerId: Int = getColumnIndexOrThrow(_cursor, "owner_id")
          val _cursorIndexOfMemberCount: Int = getColumnIndexOrThrow(_cursor, "member_count")
          val _cursorIndexOfMaxMembers: Int = getColumnIndexOrThrow(_cursor, "max_members")
          val _cursorIndexOfGroupNo: Int = getColumnIndexOrThrow(_cursor, "group_no")
          val _cursorIndexOfMyRole: Int = getColumnIndexOrThrow(_cursor, "my_role")
          val _cursorIndexOfMyNickname: Int = getColumnIndexOrThrow(_cursor, "my_nickname")
          val _cursorIndexOfMuteAll: Int = getColumnIndexOrThrow(_cursor, "mute_all")
          val _cursorIndexOfJoinVerification: Int = getColumnIndexOrThrow(_cursor, "join_verification")
          val _cursorIndexOfAllowMemberInvite: Int = getColumnIndexOrThrow(_cursor, "allow_member_invite")
          val _cursorIndexOfPrivateChatEnabled: Int = getColumnIndexOrThrow(_cursor, "private_chat_enabled")
          val _cursorIndexOfAllowMemberChangeNickname: Int = getColumnIndexOrThrow(_cursor, "allow_member_change_nickname")
          val _cursorIndexOfAllowMemberUploadFile: Int = getColumnIndexOrThrow(_cursor, "allow_member_upload_file")
          val _cursorIndexOfShowMemberRole: Int = getColumnIndexOrThrow(_cursor, "show_member_role")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _result: GroupEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpAccountId: Long
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfName)
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpDescription: String?
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription)
            }
            val _tmpAnnouncement: String?
            if (_cursor.isNull(_cursorIndexOfAnnouncement)) {
              _tmpAnnouncement = null
            } else {
              _tmpAnnouncement = _cursor.getString(_cursorIndexOfAnnouncement)
            }
            val _tmpOwnerId: Long
            _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId)
            val _tmpMemberCount: Int
            _tmpMemberCount = _cursor.getInt(_cursorIndexOfMemberCount)
            val _tmpMaxMembers: Int
            _tmpMaxMembers = _cursor.getInt(_cursorIndexOfMaxMembers)
            val _tmpGroupNo: String?
            if (_cursor.isNull(_cursorIndexOfGroupNo)) {
              _tmpGroupNo = null
            } else {
              _tmpGroupNo = _cursor.getString(_cursorIndexOfGroupNo)
            }
            val _tmpMyRole: String?
            if (_cursor.isNull(_cursorIndexOfMyRole)) {
              _tmpMyRole = null
            } else {
              _tmpMyRole = _cursor.getString(_cursorIndexOfMyRole)
            }
            val _tmpMyNickname: String?
            if (_cursor.isNull(_cursorIndexOfMyNickname)) {
              _tmpMyNickname = null
            } else {
              _tmpMyNickname = _cursor.getString(_cursorIndexOfMyNickname)
            }
            val _tmpMuteAll: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfMuteAll)
            _tmpMuteAll = _tmp != 0
            val _tmpJoinVerification: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfJoinVerification)
            _tmpJoinVerification = _tmp_1 != 0
            val _tmpAllowMemberInvite: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfAllowMemberInvite)
            _tmpAllowMemberInvite = _tmp_2 != 0
            val _tmpPrivateChatEnabled: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfPrivateChatEnabled)
            _tmpPrivateChatEnabled = _tmp_3 != 0
            val _tmpAllowMemberChangeNickname: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfAllowMemberChangeNickname)
            _tmpAllowMemberChangeNickname = _tmp_4 != 0
            val _tmpAllowMemberUploadFile: Boolean
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfAllowMemberUploadFile)
            _tmpAllowMemberUploadFile = _tmp_5 != 0
            val _tmpShowMemberRole: Boolean
            val _tmp_6: Int
            _tmp_6 = _cursor.getInt(_cursorIndexOfShowMemberRole)
            _tmpShowMemberRole = _tmp_6 != 0
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            _result = GroupEntity(_tmpId,_tmpAccountId,_tmpName,_tmpAvatar,_tmpDescription,_tmpAnnouncement,_tmpOwnerId,_tmpMemberCount,_tmpMaxMembers,_tmpGroupNo,_tmpMyRole,_tmpMyNickname,_tmpMuteAll,_tmpJoinVerification,_tmpAllowMemberInvite,_tmpPrivateChatEnabled,_tmpAllowMemberChangeNickname,_tmpAllowMemberUploadFile,_tmpShowMemberRole,_tmpCreatedAt,_tmpUpdatedAt)
          } else {
            _result = null
          }
          return _result
        } finally {
          // Only the cursor is closed after each run; the query object stays bound because later
          // emissions reuse it.
          _cursor.close()
        }
      }

      // Returns the pooled query only when this callable object is garbage-collected, which
      // happens after the flow no longer references it.
      public fun finalize() {
        _statement.release()
      }
    })
  }

  public override fun observeGroups(accountId: Long): Flow<List<GroupEntity>> {
    // ORDER BY uses the name column's collation; under SQLite's default BINARY collation, "Zeta"
    // sorts before "alpha" because uppercase letters have lower byte values.
    val _sql: String = "SELECT * FROM `groups` WHERE account_id = ? ORDER BY name ASC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, accountId)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("groups"), object : Callable<List<GroupEntity>> {
      public override fun call(): List<GroupEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfAccountId: Int = getColumnIndexOrThrow(_cursor, "account_id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfAvatar: Int = getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_cursor, "description")
          val _cursorIndexOfAnnouncement: Int = getColumnIndexOrThrow(_cursor, "announcement")
          val _cursorIndexOfOwnerId: Int = getColumnIndexOrThrow(_cursor, "owner_id")
          val _cursorIndexOfMemberCount: Int = getColumnIndexOrThrow(_cursor, "member_count")
          val _cursorIndexOfMaxMembers: Int = getColumnIndexOrThrow(_cursor, "max_members")
          val _cursorIndexOfGroupNo: Int = getColumnIndexOrThrow(_cursor, "group_no")
          val _cursorIndexOfMyRole: Int = getColumnIndexOrThrow(_cursor, "my_role")
          val _cursorIndexOfMyNickname: Int = getColumnIndexOrThrow(_cursor, "my_nickname")
          val _cursorIndexOfMuteAll: Int = getColumnIndexOrThrow(_cursor, "mute_all")
          val _cursorIndexOfJoinVerification: Int = getColumnIndexOrThrow(_cursor, "join_verification")
          val _cursorIndexOfAllowMemberInvite: Int = getColumnIndexOrThrow(_cursor, "allow_member_invite")
          val _cursorIndexOfPrivateChatEnabled: Int = getColumnIndexOrThrow(_cursor, "private_chat_enabled")
          val _cursorIndexOfAllowMemberChangeNickname: Int = getColumnIndexOrThrow(_cursor, "allow_member_change_nickname")
          val _cursorIndexOfAllowMemberUploadFile: Int = getColumnIndexOrThrow(_cursor, "allow_member_upload_file")
          val _cursorIndexOfShowMemberRole: Int = getColumnIndexOrThrow(_cursor, "show_member_role")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          // The list is presized to the cursor's row count, so adding the rows needs no regrowth.
          val _result: MutableList<GroupEntity> = ArrayList<GroupEntity>(_cursor.getCount())
          // Starting before the first row, moveToNext visits each row once; an account with no
          // groups yields an empty list, not null.
          while (_cursor.moveToNext()) {
            val _item: GroupEntity
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpAccountId: Long
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfName)
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpDescription: String?
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription)
            }
            val _tmpAnnouncement: String?
            if (_cursor.isNull(_cursorIndexOfAnnouncement)) {
              _tmpAnnouncement = null
            } else {
              _tmpAnnouncement = _cursor.getString(_cursorIndexOfAnnouncement)
            }
            val _tmpOwnerId: Long
            _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId)
            val _tmpMemberCount: Int
            _tmpMemberCount = _cursor.getInt(_cursorIndexOfMemberCount)
            val _tmpMaxMembers: Int
            _tmpMaxMembers = _cursor.getInt(_cursorIndexOfMaxMembers)
            val _tmpGroupNo: String?
            if (_cursor.isNull(_cursorIndexOfGroupNo)) {
              _tmpGroupNo = null
            } else {
              _tmpGroupNo = _cursor.getString(_cursorIndexOfGroupNo)
            }
            val _tmpMyRole: String?
            if (_cursor.isNull(_cursorIndexOfMyRole)) {
              _tmpMyRole = null
            } else {
              _tmpMyRole = _cursor.getString(_cursorIndexOfMyRole)
            }
            val _tmpMyNickname: String?
            if (_cursor.isNull(_cursorIndexOfMyNickname)) {
              _tmpMyNickname = null
            } else {
              _tmpMyNickname = _cursor.getString(_cursorIndexOfMyNickname)
            }
            val _tmpMuteAll: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfMuteAll)
            _tmpMuteAll = _tmp != 0
            val _tmpJoinVerification: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfJoinVerification)
            _tmpJoinVerification = _tmp_1 != 0
            val _tmpAllowMemberInvite: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfAllowMemberInvite)
            _tmpAllowMemberInvite = _tmp_2 != 0
            val _tmpPrivateChatEnabled: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfPrivateChatEnabled)
            _tmpPrivateChatEnabled = _tmp_3 != 0
            val _tmpAllowMemberChangeNickname: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfAllowMemberChangeNickname)
            _tmpAllowMemberChangeNickname = _tmp_4 != 0
            val _tmpAllowMemberUploadFile: Boolean
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfAllowMemberUploadFile)
            _tmpAllowMemberUploadFile = _tmp_5 != 0
            val _tmpShowMemberRole: Boolean
            val _tmp_6: Int
            _tmp_6 = _cursor.getInt(_cursorIndexOfShowMemberRole)
            _tmpShowMemberRole = _tmp_6 != 0
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            _item = GroupEntity(_tmpId,_tmpAccountId,_tmpName,_tmpAvatar,_tmpDescription,_tmpAnnouncement,_tmpOwnerId,_tmpMemberCount,_tmpMaxMembers,_tmpGroupNo,_tmpMyRole,_tmpMyNickname,_tmpMuteAll,_tmpJoinVerification,_tmpAllowMemberInvite,_tmpPrivateChatEnabled,_tmpAllowMemberChangeNickname,_tmpAllowMemberUploadFile,_tmpShowMemberRole,_tmpCreatedAt,_tmpUpdatedAt)
            // Appending keeps the order produced by the SQL sort.
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // As in observeById, the query object is held for the life of the flow and returned only at
      // garbage collection.
      public fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * updatedAt comes from the caller; this method reads no clock of its own.
   */
  public override suspend fun updateAnnouncement(
    groupId: Long,
    announcement: String?,
    updatedAt: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateAnnouncement.acquire()
      var _argIndex: Int = 1
      // A null announcement takes the bindNull branch and clears the column rather than keeping the old
      // text.
      if (announcement == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, announcement)
      }
      _argIndex = 2
      // Index 2 is updated_at and index 3 is the WHERE id, matching the placeholder order in the
      // query text.
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindLong(_argIndex, groupId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateAnnouncement.release(_stmt)
      }
    }
  })

  /**
   * Only owner_id and updated_at change; my_role and the other per-member columns are left as
   * stored.
   */
  public override suspend fun updateOwner(
    groupId: Long,
    ownerId: Long,
    updatedAt: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateOwner.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, ownerId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindLong(_argIndex, groupId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateOwner.release(_stmt)
      }
    }
  })

  /**
   * The increment needs no argument, so updatedAt takes placeholder 1 and groupId placeholder 2.
   */
  public override suspend fun incrementMemberCount(groupId: Long, updatedAt: Long): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfIncrementMemberCount.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 2
      _stmt.bindLong(_argIndex, groupId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfIncrementMemberCount.release(_stmt)
      }
    }
  })

  /**
   * Uses the same binding layout as incrementMemberCount; the clamp at zero lives entirely in the
   * SQL.
   */
  public override suspend fun decrementMemberCount(groupId: Long, updatedAt: Long): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDecrementMemberCount.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 2
      _stmt.bindLong(_argIndex, groupId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDecrementMemberCount.release(_stmt)
      }
    }
  })

  /**
   * Placeholders are, in order, the new count, updated_at and the WHERE id; for example,
   * updateMemberCount(9, 12, t) sets group 9 to 12 members whatever its previous count was.
   */
  public override suspend fun updateMemberCount(
    groupId: Long,
    memberCount: Int,
    updatedAt: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateMemberCount.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, memberCount.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindLong(_argIndex, groupId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateMemberCount.release(_stmt)
      }
    }
  })

  /**
   * Unlike updateInfo, this overwrites instead of merging: updateSummary(5, "Team", null, 8, t)
   * sets group 5's name to "Team", clears its avatar, sets its count to 8 and stamps it with t.
   */
  public override suspend fun updateSummary(
    groupId: Long,
    name: String,
    avatar: String?,
    memberCount: Int,
    updatedAt: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateSummary.acquire()
      var _argIndex: Int = 1
      // name is non-null in the signature, so it is always bound as a string with no null branch.
      _stmt.bindString(_argIndex, name)
      _argIndex = 2
      if (avatar == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, avatar)
      }
      _argIndex = 3
      _stmt.bindLong(_argIndex, memberCount.toLong())
      _argIndex = 4
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 5
      // groupId fills the fifth and last placeholder, the WHERE clause.
      _stmt.bindLong(_argIndex, groupId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateSummary.release(_stmt)
      }
    }
  })

  /**
   * Returns an empty list because every column maps directly to an SQLite integer or text value,
   * so no type converter is needed.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
