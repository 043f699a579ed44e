/*
 * Reads and patches per-account friend rows through Room, with the blocked flag splitting the
 * friends list from the blocked list. Most queries use (:accountId = 0 OR account_id =
 * :accountId), so passing 0 matches every account. updateOnlineStatus and observeOnlineStatus take
 * no account at all.
 */
package com.garvira.zone.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garvira.zone.app.data.local.entities.FriendEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface FriendDao {
    /**
     * Online friends come first, since is_online DESC puts 1 before 0, then friends sort by
     * nickname.
     */
    @Query("SELECT * FROM friends WHERE blocked = 0 AND (:accountId = 0 OR account_id = :accountId) ORDER BY is_online DESC, nickname ASC")
    fun observeFriends(accountId: Long): Flow<List<FriendEntity>>

    @Query("SELECT * FROM friends WHERE blocked = 1 AND (:accountId = 0 OR account_id = :accountId) ORDER BY nickname ASC")
    fun observeBlockedUsers(accountId: Long): Flow<List<FriendEntity>>

    @Query("SELECT * FROM friends WHERE user_id = :userId AND (:accountId = 0 OR account_id = :accountId)")
    suspend fun getByUserId(userId: Long, accountId: Long): FriendEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(friends: List<FriendEntity>)

    /**
     * Changes this user's row in every account that has it.
     */
    @Query("UPDATE friends SET is_online = :isOnline WHERE user_id = :userId")
    suspend fun updateOnlineStatus(userId: Long, isOnline: Boolean)

    @Query("UPDATE friends SET blocked = :blocked WHERE user_id = :userId AND (:accountId = 0 OR account_id = :accountId)")
    suspend fun updateBlocked(userId: Long, blocked: Boolean, accountId: Long)

    @Query("UPDATE friends SET remark = :remark WHERE user_id = :userId AND (:accountId = 0 OR account_id = :accountId)")
    suspend fun updateRemark(userId: Long, remark: String, accountId: Long)

    /**
     * Emits null when no row exists for the user; when several accounts hold the user, only one
     * row's value is read.
     */
    @Query("SELECT is_online FROM friends WHERE user_id = :userId")
    fun observeOnlineStatus(userId: Long): Flow<Boolean?>

    @Query("SELECT user_id FROM friends WHERE is_online = 1 AND (:accountId = 0 OR account_id = :accountId)")
    fun observeOnlineFriendIds(accountId: Long): Flow<List<Long>>

    @Query("DELETE FROM friends WHERE user_id = :userId AND (:accountId = 0 OR account_id = :accountId)")
    suspend fun deleteByUserId(userId: Long, accountId: Long)

    @Query("DELETE FROM friends")
    suspend fun deleteAll()

    /**
     * Unlike deleteAll, this keeps other accounts' friends.
     */
    @Query("DELETE FROM friends WHERE account_id = :accountId")
    suspend fun deleteByAccount(accountId: Long)
}
