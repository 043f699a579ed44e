/*
 * Declares storage operations for per-member group status rows: upsert a status, observe the user
 * ids holding a status ("kicked" by default), and clear one, several or all entries.
 */
package com.garvira.zone.app.data.local.dao

import com.garvira.zone.app.data.local.entities.GroupMemberStatusEntity
import kotlinx.coroutines.flow.Flow

interface GroupMemberStatusDao {
    suspend fun upsert(status: GroupMemberStatusEntity)

    fun observeUserIdsByStatus(groupId: Long, status: String = "kicked"): Flow<List<Long>>

    suspend fun clearMember(groupId: Long, userId: Long)

    suspend fun clearForMembers(groupId: Long, userIds: List<Long>)

    suspend fun deleteAll()
}
