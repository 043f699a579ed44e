package com.garvira.zone.app.domain.model

import androidx.compose.runtime.Immutable

/**
 * 会话实体。
 *
 * 支持单聊 / 群聊 / 自聊窗口，见 [ConversationType]。
 */
@Immutable
data class Conversation(
    val id: Long,
    val tenantId: Long,
    val type: ConversationType,
    /** 单聊 / 自聊的对端用户 id */
    val peerUserId: Long? = null,
    /** 群聊的 groupId */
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
    /** 用户清空的本地上限（低于此 seq 的消息本地隐藏） */
    val clearedSeq: Long = 0L,
    /** 对端最近已读到的 seq */
    val peerLastReadSeq: Long = 0L,
    val peerLastReadAt: Long? = null,
    /** 软删时间戳 */
    val deletedAt: Long? = null,
    val createdAt: Long,
    val updatedAt: Long,
)
