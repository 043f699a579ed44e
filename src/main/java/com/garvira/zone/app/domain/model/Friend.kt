/*
 * Holds one friendship between userId and friendId in a tenant, with its status, block details,
 * remark, tags and optional profile.
 */
package com.garvira.zone.app.domain.model

import androidx.compose.runtime.Immutable

/**
 * Lets Compose treat equal instances as unchanged.
 */
@Immutable
data class Friend(
    val id: Long,
    val tenantId: Long,
    val userId: Long,
    val friendId: Long,
    val status: FriendStatus,
    val remark: String? = null,
    val tags: List<String> = emptyList(),
    val description: String? = null,
    val blockedBy: Long? = null,
    val blockedAt: Long? = null,
    val friendInfo: User? = null,
    val createdAt: Long,
    val updatedAt: Long
)
