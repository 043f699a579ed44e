package com.garvira.zone.app.domain.model

import androidx.compose.runtime.Immutable

/**
 * 群公告
 */
@Immutable
data class GroupAnnouncement(
    val id: Long,
    val groupId: Long,
    val content: String,
    val publisherId: Long,
    val isRead: Boolean = false, // 当前用户是否已读
    val publisherInfo: User? = null,
    val createdAt: Long
)
