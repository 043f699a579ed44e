/*
 * Holds one friend request from fromUserId to toUserId in a tenant, with an optional message, its
 * status and an optional sender profile.
 */
package com.garvira.zone.app.domain.model

import androidx.compose.runtime.Immutable

@Immutable
data class FriendRequest(
    val id: Long,
    val tenantId: Long,
    val fromUserId: Long,
    val toUserId: Long,
    val message: String? = null,
    val status: FriendRequestStatus,
    val fromUserInfo: User? = null,
    val createdAt: Long,
    val updatedAt: Long
)
