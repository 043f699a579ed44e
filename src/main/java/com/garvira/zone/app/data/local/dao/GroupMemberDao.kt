/*
 * Declares the queries on the group_members table, where rows are addressed by group_id and
 * user_id. They cover member lists and single members as Flows or one-shot reads, REPLACE inserts,
 * role and mute updates, and deletes for one member, one group or every row.
 */
package com.garvira.zone.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.garvira.zone.app.data.local.entities.GroupMemberEntity

import kotlinx.coroutines.flow.Flow

@Dao
public interface GroupMemberDao {
  /**
   * updateRole writes role as a string, so DESC sorts roles in reverse text order; within one
   * role, the member with the earlier joined_at comes first.
   */
  @Query(value = """
      SELECT * FROM group_members
      WHERE group_id = :groupId
      ORDER BY role DESC, joined_at ASC
  """)
  public fun observeMembers(groupId: Long): Flow<List<GroupMemberEntity>>

  @Query(value = """
      SELECT * FROM group_members
      WHERE group_id = :groupId
      ORDER BY role DESC, joined_at ASC
  """)
  /**
   * Same order as observeMembers, read once instead of observed.
   */
  public suspend fun getMembers(groupId: Long): List<GroupMemberEntity>

  /**
   * Emits null while the user is not a member of that group.
   */
  @Query(value = "SELECT * FROM group_members WHERE group_id = :groupId AND user_id = :userId LIMIT 1")
  public fun observeMember(groupId: Long, userId: Long): Flow<GroupMemberEntity?>

  @Query(value = "SELECT * FROM group_members WHERE group_id = :groupId AND user_id = :userId LIMIT 1")
  public suspend fun getMember(groupId: Long, userId: Long): GroupMemberEntity?

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public suspend fun insertAll(members: List<GroupMemberEntity>): Unit

  /**
   * A member whose key already exists is overwritten by the new row.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public suspend fun insert(member: GroupMemberEntity): Unit

  @Query(value = "DELETE FROM group_members WHERE group_id = :groupId AND user_id = :userId")
  public suspend fun deleteMember(groupId: Long, userId: Long): Unit

  @Query(value = "DELETE FROM group_members WHERE group_id = :groupId")
  public suspend fun deleteByGroup(groupId: Long): Unit

  @Query(value = "UPDATE group_members SET role = :role WHERE group_id = :groupId AND user_id = :userId")
  public suspend fun updateRole(
    groupId: Long,
    userId: Long,
    role: String,
  ): Unit

  /**
   * A null mutedUntil stores NULL in muted_until, and muted is stored as an integer flag.
   */
  @Query(value = "UPDATE group_members SET is_muted = :muted, muted_until = :mutedUntil WHERE group_id = :groupId AND user_id = :userId")
  public suspend fun updateMuteStatus(
    groupId: Long,
    userId: Long,
    muted: Boolean,
    mutedUntil: Long?,
  ): Unit

  /**
   * Clears memberships for every group and every account.
   */
  @Query(value = "DELETE FROM group_members")
  public suspend fun deleteAll(): Unit
}
