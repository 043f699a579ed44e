package com.garvira.zone.app.data.local.entities

import com.garvira.zone.app.domain.model.GroupRole

/**
 * Связь между группами и пользователями с информацией об участии.
 */
data class GroupMemberEntity(
    val groupId: Long,
    val userId: Long,
    val role: GroupRole = GroupRole.MEMBER,
    val nickname: String? = null,
    val isMuted: Boolean = false,
    val mutedUntil: Long? = null,
    val joinedAt: Long
)
