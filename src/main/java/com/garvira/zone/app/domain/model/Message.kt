/*
 * Holds one chat message as an immutable value with ids, sequence number, status and timestamps;
 * media, revocation, mention, quote and reaction details are optional. displayAt defaults to
 * createdAt, so callers set it only for a different display time.
 */
package com.garvira.zone.app.domain.model

import androidx.compose.runtime.Immutable

/**
 * Compose treats instances as stable, so it can skip recomposing for equal messages.
 */
@Immutable
data class Message(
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
    val replyTo: ReplyToSnapshot? = null,
    val reactions: List<ReactionSummary> = emptyList(),
    val senderInfo: com.garvira.zone.app.domain.model.SenderInfo? = null,
    val createdAt: Long,
    val updatedAt: Long,      // 更新时间
    val displayAt: Long = createdAt  // 展示时间：默认取创建时间
)
