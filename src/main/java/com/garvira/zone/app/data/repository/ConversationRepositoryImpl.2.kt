package com.garvira.zone.app.data.repository

import com.google.gson.Gson
import com.garvira.zone.app.data.local.entities.ConversationEntity
import com.garvira.zone.app.data.local.entities.MessageEntity
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.remote.dto.response.ConversationDto
import com.garvira.zone.app.data.remote.dto.response.ConversationLastMessageDto
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.MessageType
import com.garvira.zone.app.domain.model.SenderInfo
import java.time.OffsetDateTime

private val conversationJsonParser = Gson()

internal fun ConversationEntity.toDomainModel(): Conversation = Conversation(
    id = id,
    tenantId = tenantId,
    type = type,
    peerUserId = peerUserId,
    groupId = groupId,
    title = title,
    avatar = avatar,
    lastMessage = lastMessage,
    lastMessageType = lastMessageType,
    lastMessageAt = lastMessageAt,
    lastMsgAtMe = lastMsgAtMe,
    lastSeq = lastSeq,
    readSeq = readSeq,
    unreadCount = unreadCount,
    isOfficial = isOfficial,
    isPinned = isPinned,
    isMuted = isMuted,
    mutedUntil = mutedUntil,
    isArchived = isArchived,
    draft = draft,
    clearedSeq = clearedSeq,
    peerLastReadSeq = peerLastReadSeq,
    peerLastReadAt = peerLastReadAt,
    deletedAt = deletedAt,
    createdAt = createdAt,
    updatedAt = updatedAt
)

internal fun ConversationDto.toDomainModel(officialConversationTitle: String?): Conversation {
    val lastMessagePayload = lastMessage?.takeUnless(ConversationLastMessageDto::isRevoked)
    // A revoked last message yields no timestamp, so createdAt and updatedAt below fall back to
    // the current time.
    val lastMessageAtMillis = if (lastMessage?.isRevoked == true) {
        null
    } else {
        lastMessageAt?.let(::parseIsoToMillis)
    }
    val peerLastReadAtMillis = peerLastReadAt?.let(::parseIsoToMillis)
    val now = System.currentTimeMillis()
    val parsedType = parseConversationType(type)
    return Conversation(
        id = id,
        tenantId = TokenManager.tenantId,
        type = parsedType,
        peerUserId = peerUserId,
        groupId = groupId,
        title = when {
            // Official conversations always take the caller-supplied title, which may be null,
            // even when peer or group data is present.
            isOfficial -> officialConversationTitle
            peerUser != null -> {
                peerUser.remark?.takeIf { it.isNotBlank() }
                    ?: peerUser.nickname?.takeIf { it.isNotBlank() }
                    ?: peerUser.username
            }
            group != null -> group.name
            parsedType == ConversationType.SELF -> "文件助手"
            else -> ""
        },
        avatar = systemAvatar ?: peerUser?.avatar ?: group?.avatar,
        lastMessage = lastMessagePayload?.toPreviewText()?.let {
            // This checks the raw type string, not parsedType. Only a "group" type (any case) with
            // a non-blank sender name gets the "sender: text" prefix.
            if (type.equals("group", ignoreCase = true) && !lastMessagePayload.senderName.isNullOrBlank()) {
                "${lastMessagePayload.senderName}: $it"
            } else {
                it
            }
        },
        lastMessageType = lastMessagePayload?.type?.let {
            try {
                // An unrecognised type name yields null instead of failing the whole conversation
                // mapping.
                MessageType.valueOf(it.uppercase())
            } catch (_: Exception) {
                null
            }
        },
        lastMessageAt = lastMessageAtMillis,
        lastMsgAtMe = lastMessagePayload?.atAll == true || (lastMessagePayload?.atUserIds?.contains(TokenManager.userId) == true),
        lastSeq = lastSeq,
        readSeq = readSeq,
        unreadCount = unreadCount,
        isOfficial = isOfficial,
        isPinned = isPinned,
        isMuted = isMuted,
        mutedUntil = null,
        isArchived = isArchived,
        draft = draft,
        clearedSeq = clearedSeq,
        peerLastReadSeq = peerLastReadSeq,
        peerLastReadAt = peerLastReadAtMillis,
        deletedAt = null,
        createdAt = lastMessageAtMillis ?: now,
        updatedAt = lastMessageAtMillis ?: now
    )
}

/**
 * The account id defaults to the signed-in user, which scopes the stored row to that account.
 */
internal fun Conversation.toEntity(
    accountId: Long = TokenManager.userId
): ConversationEntity = ConversationEntity(
    id = id,
    accountId = accountId,
    tenantId = tenantId,
    type = type,
    peerUserId = peerUserId,
    groupId = groupId,
    title = title,
    avatar = avatar,
    lastMessage = lastMessage,
    lastMessageType = lastMessageType,
    lastMessageAt = lastMessageAt,
    lastMsgAtMe = lastMsgAtMe,
    lastSeq = lastSeq,
    readSeq = readSeq,
    unreadCount = unreadCount,
    isOfficial = isOfficial,
    isPinned = isPinned,
    isMuted = isMuted,
    mutedUntil = mutedUntil,
    isArchived = isArchived,
    draft = draft,
    clearedSeq = clearedSeq,
    peerLastReadSeq = peerLastReadSeq,
    peerLastReadAt = peerLastReadAt,
    deletedAt = deletedAt,
    createdAt = createdAt,
    updatedAt = updatedAt
)

/**
 * 根据给定的可见消息更新会话列表上的「最后一条消息」相关字段。
 * 传入 null 时清空这些字段。
 */
internal fun ConversationEntity.copyFromVisibleMessage(message: MessageEntity?): ConversationEntity {
    // Passing null clears every last-message field, so the list shows no preview.
    if (message == null) {
        return copy(
            lastMessage = null,
            lastMessageType = null,
            lastMessageAt = null,
            lastMsgAtMe = false
        )
    }
    // Unlike the server mapping, an at-all message does not set the mention flag here; only an
    // explicit mentionedUserIds entry does.
    return copy(
        lastMessage = message.toConversationPreview(isGroup = type == ConversationType.GROUP),
        lastMessageType = message.messageType,
        lastMessageAt = message.createdAt,
        lastMsgAtMe = message.mentionedUserIds?.contains(TokenManager.userId) == true
    )
}

/**
 * Example: " file-assistant " becomes "FILE_ASSISTANT", which maps to SELF. Any name that does not
 * match an enum constant becomes SINGLE.
 */
private fun parseConversationType(type: String): ConversationType {
    val normalized = type
        .trim()
        .uppercase()
        .replace("-", "_")
    return when (normalized) {
        "SELF", "FILE_ASSISTANT" -> ConversationType.SELF
        else -> runCatching { ConversationType.valueOf(normalized) }
            .getOrDefault(ConversationType.SINGLE)
    }
}

private fun ConversationLastMessageDto.toPreviewText(): String? {
    if (isRevoked) return null
    // Content is either a plain string or a JSON object decoded as a Map. Blank text falls back to
    // a per-type placeholder, which is empty for "text".
    return when (content) {
        is String -> content.ifBlank { typeToPreview(type) }
        is Map<*, *> -> {
            @Suppress("UNCHECKED_CAST")
            val map = content as Map<String, Any?>
            // Values that are not strings read as null here, so they fall through to system_msg
            // and then to the type placeholder.
            val textFromText = map["text"] as? String
            if (!textFromText.isNullOrBlank()) {
                textFromText
            } else {
                val textFromSystem = map["system_msg"] as? String
                textFromSystem?.takeIf { it.isNotBlank() } ?: typeToPreview(type)
            }
        }
        else -> typeToPreview(type)
    }
}

/**
 * The string must carry a UTC offset. A value without one, or an unparseable value, yields null.
 */
private fun parseIsoToMillis(value: String): Long? {
    return try {
        OffsetDateTime.parse(value).toInstant().toEpochMilli()
    } catch (_: Exception) {
        null
    }
}

private fun MessageEntity.parseSenderInfo(): SenderInfo? {
    return senderInfo?.let {
        try {
            conversationJsonParser.fromJson(it, SenderInfo::class.java)
        } catch (_: Exception) {
            null
        }
    }
}

private fun typeToPreview(type: String): String {
    return when (type.lowercase()) {
        "image" -> "[图片]"
        "video" -> "[视频]"
        "audio" -> "[语音]"
        "file" -> "[文件]"
        "contact_card" -> "[名片]"
        "favorite" -> "[收藏转发]"
        "rtc_call" -> "[通话]"
        "system" -> "[系统消息]"
        "text" -> ""
        else -> "[消息]"
    }
}

private fun MessageEntity.toConversationPreview(isGroup: Boolean): String {
    val base = when (messageType) {
        // Local text previews are cut to 50 characters, while server-supplied previews are kept
        // whole.
        MessageType.TEXT -> content.take(50)
        MessageType.IMAGE -> "[图片]"
        MessageType.VIDEO -> "[视频]"
        MessageType.AUDIO -> "[语音]"
        MessageType.FILE -> "[文件]"
        MessageType.CONTACT_CARD -> "[名片]"
        MessageType.FAVORITE -> "[收藏转发]"
        MessageType.RTC_CALL -> "[通话]"
        MessageType.SYSTEM -> content.ifBlank { "[系统消息]" }
    }
    val info = parseSenderInfo()
    // A blank nickname falls back to username. A missing or unparseable sender record drops the
    // prefix.
    val sender = info?.nickname?.takeIf { it.isNotBlank() }
        ?: info?.username
    return if (isGroup && !sender.isNullOrBlank()) "$sender: $base" else base
}
