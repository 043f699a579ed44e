package com.garvira.zone.app.data.local.entities

import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.MessageType

/**
 * 会话实体。参数顺序与 `conversations` 表的列顺序一致（ConversationDao_Impl 按位置构造）。
 * A row with a non-null deletedAt is soft-deleted; the three flags with SQL defaults default to
 * false here as well.
 */
data class ConversationEntity(
    val id: Long,
    val accountId: Long,
    val tenantId: Long,
    val type: ConversationType,
    val peerUserId: Long? = null,
    val groupId: Long? = null,
    val title: String,
    val avatar: String? = null,
    val lastMessage: String? = null,
    val lastMessageType: MessageType? = null,
    val lastMessageAt: Long? = null,
    val lastMsgAtMe: Boolean = false,
    val lastSeq: Long = 0L,
    val readSeq: Long = 0L,
    val unreadCount: Int = 0,
    val isOfficial: Boolean = false,
    val isPinned: Boolean = false,
    val isMuted: Boolean = false,
    val mutedUntil: Long? = null,
    val isArchived: Boolean = false,
    val draft: String? = null,
    val clearedSeq: Long = 0L,
    val peerLastReadSeq: Long = 0L,
    val peerLastReadAt: Long? = null,
    val deletedAt: Long? = null,
    val createdAt: Long,
    val updatedAt: Long
)
