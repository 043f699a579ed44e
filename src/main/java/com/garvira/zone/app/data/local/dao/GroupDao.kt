/*
 * Declares the queries on the groups table. They cover Flow reads that re-emit when the table
 * changes, one-shot suspend reads, REPLACE inserts, and updates and deletes by group id or
 * account. Member counts can be set outright or moved by one inside the database.
 */
package com.garvira.zone.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.garvira.zone.app.data.local.entities.GroupEntity

import kotlinx.coroutines.flow.Flow

@Dao
public interface GroupDao {
  /**
   * Sorted by id so every emitted list keeps the same order between re-emissions.
   */
  @Query(value = """
      SELECT * FROM groups
      WHERE account_id = :accountId
      ORDER BY id ASC
  """)
  public fun observeGroups(accountId: Long): Flow<List<GroupEntity>>

  @Query(value = """
      SELECT * FROM groups
      WHERE id = :id
      ORDER BY id ASC
      LIMIT 1
  """)
  /**
   * Emits null while no group has this id and emits again whenever the groups table changes.
   */
  public fun observeById(id: Long): Flow<GroupEntity?>

  /**
   * REPLACE means a group whose key already exists is overwritten by the incoming row.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public suspend fun insertAll(groups: List<GroupEntity>): Unit

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public suspend fun insert(group: GroupEntity): Unit

  @Query(value = """
      SELECT * FROM groups
      WHERE id = :id
      ORDER BY id ASC
      LIMIT 1
  """)
  public suspend fun getById(id: Long): GroupEntity?

  @Query(value = "UPDATE groups SET member_count = :memberCount, updated_at = :updatedAt WHERE id = :groupId")
  public suspend fun updateMemberCount(
    groupId: Long,
    memberCount: Int,
    updatedAt: Long,
  ): Unit

  /**
   * Adds one to the stored count in a single statement, so it builds on the current value rather
   * than on a count read earlier.
   */
  @Query(value = "UPDATE groups SET member_count = member_count + 1, updated_at = :updatedAt WHERE id = :groupId")
  public suspend fun incrementMemberCount(groupId: Long, updatedAt: Long): Unit

  /**
   * Never goes below zero: a count of 3 becomes 2, and a count of 0 stays 0.
   */
  @Query(value = "UPDATE groups SET member_count = CASE WHEN member_count > 0 THEN member_count - 1 ELSE 0 END, updated_at = :updatedAt WHERE id = :groupId")
  public suspend fun decrementMemberCount(groupId: Long, updatedAt: Long): Unit

  /**
   * Leaves updated_at unchanged, unlike the other updates here, and a null argument sets its
   * column to NULL.
   */
  @Query(value = "UPDATE groups SET name = :name, avatar = :avatar, description = :description WHERE id = :groupId")
  public suspend fun updateInfo(
    groupId: Long,
    name: String?,
    avatar: String?,
    description: String?,
  ): Unit

  /**
   * Sets name, avatar and member count in one statement; name is non-null here, while updateInfo
   * accepts null.
   */
  @Query(value = "UPDATE groups SET name = :name, avatar = :avatar, member_count = :memberCount, updated_at = :updatedAt WHERE id = :groupId")
  public suspend fun updateSummary(
    groupId: Long,
    name: String,
    avatar: String?,
    memberCount: Int,
    updatedAt: Long,
  ): Unit

  @Query(value = "UPDATE groups SET announcement = :announcement, updated_at = :updatedAt WHERE id = :groupId")
  public suspend fun updateAnnouncement(
    groupId: Long,
    announcement: String?,
    updatedAt: Long,
  ): Unit

  @Query(value = "UPDATE groups SET owner_id = :ownerId, updated_at = :updatedAt WHERE id = :groupId")
  public suspend fun updateOwner(
    groupId: Long,
    ownerId: Long,
    updatedAt: Long,
  ): Unit

  @Query(value = "DELETE FROM groups WHERE id = :groupId")
  public suspend fun deleteById(groupId: Long): Unit

  /**
   * Deletes only when the group row carries this account_id; the same group id under another
   * account is left in place.
   */
  @Query(value = "DELETE FROM groups WHERE id = :groupId AND account_id = :accountId")
  public suspend fun deleteByIdForAccount(groupId: Long, accountId: Long): Unit

  @Query(value = "DELETE FROM groups WHERE account_id = :accountId")
  public suspend fun deleteByAccount(accountId: Long): Unit

  @Query(value = "DELETE FROM groups")
  public suspend fun deleteAll(): Unit
}
