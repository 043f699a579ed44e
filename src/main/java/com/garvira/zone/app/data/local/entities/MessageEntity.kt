package com.garvira.zone.app.data.local.entities

import com.garvira.zone.app.domain.model.MessageStatus
import com.garvira.zone.app.domain.model.MessageType

/**
 * 消息实体
 */
data class MessageEntity(
    val id: Long,
    val conversationId: Long,
    val senderId: Long,
    val messageType: MessageType,
    val content: String,
    val fileUrl: String? = null,
    val fileName: String? = null,
    val fileSize: Long? = null,
    val duration: Int? = null,
    val thumbnailUrl: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val seq: Long,
    val status: MessageStatus,
    val isRevoked: Boolean = false,
    val revokedAt: Long? = null,
    val revokedBy: Long? = null,
    val mentionedUserIds: List<Long>? = null,
    val quotedMessageId: Long? = null,
    val reactions: String? = null,
    val senderInfo: String? = null,
    val createdAt: Long,
    val updatedAt: Long,
    val displayAt: Long
)
