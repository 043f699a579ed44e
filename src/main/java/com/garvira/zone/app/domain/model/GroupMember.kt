/*
 * Immutable record of one user's membership in a group, holding a role, an optional nickname, a
 * mute state and optional user details.
 */
package com.garvira.zone.app.domain.model

import androidx.compose.runtime.Immutable

@Immutable
data class GroupMember(
    val id: Long,
    val groupId: Long,
    val userId: Long,
    val role: GroupRole,
    val nickname: String? = null,
    val isMuted: Boolean = false,
    val mutedUntil: Long? = null,
    val userInfo: User? = null,
    val joinedAt: Long,
    val updatedAt: Long,
)
