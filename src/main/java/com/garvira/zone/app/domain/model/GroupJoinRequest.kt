/*
 * Immutable record of one user's request to join a group, with an optional message, a status and
 * optional user details.
 */
package com.garvira.zone.app.domain.model

import androidx.compose.runtime.Immutable

@Immutable
data class GroupJoinRequest(
    val id: Long,
    val groupId: Long,
    val userId: Long,
    val message: String? = null,
    val status: GroupJoinRequestStatus,
    val userInfo: User? = null,
    val createdAt: Long,
    val updatedAt: Long,
)
