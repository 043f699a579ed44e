package com.garvira.zone.app.domain.model

import androidx.compose.runtime.Immutable

/**
 * 群组
 */
@Immutable
data class Group(
    val id: Long,
    val tenantId: Long,
    val groupNo: String,
    val name: String,
    val avatar: String? = null,
    val description: String? = null,
    val announcement: String? = null,
    val announcementRead: Boolean = true,
    val ownerId: Long,
    val memberCount: Int = 0,
    val maxMembers: Int = 500,
    val settings: GroupSettings = GroupSettings(),
    val ownerInfo: User? = null,
    val myRole: GroupRole? = null, // 当前用户在群中的角色
    val myNickname: String? = null, // 当前用户在群中的昵称
    val createdAt: Long,
    val updatedAt: Long
)
