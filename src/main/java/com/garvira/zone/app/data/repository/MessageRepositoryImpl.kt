package com.garvira.zone.app.data.repository

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.garvira.zone.app.data.local.entities.MessageEntity
import com.garvira.zone.app.data.remote.dto.ReactionSummaryDto
import com.garvira.zone.app.data.remote.dto.SearchMessageItemDto
import com.garvira.zone.app.data.remote.dto.response.MessageContentDto
import com.garvira.zone.app.data.remote.dto.response.MessageDto
import com.garvira.zone.app.data.remote.dto.toDomain
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.MessageStatus
import com.garvira.zone.app.domain.model.MessageType
import com.garvira.zone.app.domain.model.ReplyToSnapshot
import com.garvira.zone.app.domain.model.SenderInfo
import java.text.SimpleDateFormat
import java.time.OffsetDateTime
import java.util.Locale
import org.json.JSONObject

private val jsonParser = Gson()

private fun MessageEntity.toDomainModel(): Message {
    return Message(
        id = id,
        conversationId = conversationId,
        senderId = senderId,
        messageType = messageType,
        content = content,
        fileUrl = fileUrl,
        fileName = fileName,
        fileSize = fileSize,
        duration = duration,
        thumbnailUrl = thumbnailUrl,
        width = width,
        height = height,
        seq = seq,
        status = status,
        isRevoked = isRevoked,
        revokedAt = revokedAt,
        revokedBy = revokedBy,
        mentionedUserIds = mentionedUserIds,
        quotedMessageId = quotedMessageId,
        // Reactions and sender info are stored as JSON; unreadable data falls back to defaults
        reactions = reactions?.let { json ->
            try {
                // A JSON null or a malformed array makes this line or the map throw, so the catch
                // turns it into an empty list.
                val dtos = jsonParser.fromJson(json, Array<ReactionSummaryDto>::class.java)
                dtos.map { it.toDomain() }
            } catch (e: Exception) {
                emptyList()
            }
        } ?: emptyList(),
        senderInfo = senderInfo?.let { json ->
            try {
                jsonParser.fromJson(json, SenderInfo::class.java)
            } catch (e: Exception) {
                null
            }
        },
        createdAt = createdAt,
        updatedAt = updatedAt,
        displayAt = displayAt,
    )
}

/**
 * The status is always SENT because the server already holds this message. The DTO has no
 * revokedAt or updatedAt, so these are set to null and 0.
 */
private fun MessageDto.toDomainModel(): Message {
    return Message(
        id = id,
        conversationId = conversationId,
        senderId = senderId,
        messageType = parseServerMessageType(messageType),
        content = mapContentByType(messageType, content),
        fileUrl = content?.url,
        fileName = content?.fileName,
        fileSize = content?.fileSize,
        duration = content?.duration,
        thumbnailUrl = content?.thumbnail,
        width = content?.width,
        height = content?.height,
        seq = seq,
        status = MessageStatus.SENT,
        isRevoked = isRevoked,
        revokedAt = null,
        revokedBy = revokedBy,
        mentionedUserIds = atUserIds,
        quotedMessageId = replyToId,
        reactions = reactions?.map { it.toDomain() } ?: emptyList(),
        senderInfo = sender?.let {
            SenderInfo(
                id = it.id,
                username = it.username,
                nickname = it.nickname,
                avatar = it.avatar,
            )
        },
        createdAt = parseIsoTimestamp(createdAt),
        updatedAt = 0L,
    )
}

/**
 * Only CONTACT_CARD and SYSTEM get structured JSON here. Every other type keeps just its text, and
 * media details go into their own fields. Type matching ignores case.
 */
private fun mapContentByType(serverType: String, contentDto: MessageContentDto?): String {
    return when (serverType.uppercase()) {
        "CONTACT_CARD" -> {
            JsonObject().apply {
                // Missing contact fields are written as 0 or "", so all three keys are always
                // present, e.g. {"contact_id":0,"contact_name":"","contact_username":""}.
                addProperty("contact_id", contentDto?.contactId ?: 0L)
                addProperty("contact_name", contentDto?.contactName ?: "")
                addProperty("contact_username", contentDto?.contactUsername ?: "")
            }.toString()
        }
        "SYSTEM" -> {
            // Content is wrapped in JSON only when structured data exists. Otherwise it is the
            // plain text, which extractSystemMsgPreview returns unchanged because it does not
            // start with "{".
            if (contentDto?.systemMsgData != null) {
                JsonObject().apply {
                    addProperty("system_msg", contentDto.systemMsg ?: "")
                    add("system_msg_data", jsonParser.toJsonTree(contentDto.systemMsgData))
                }.toString()
            } else {
                contentDto?.systemMsg ?: ""
            }
        }
        else -> contentDto?.text ?: ""
    }
}

internal fun buildMessagePreview(message: Message): String {
    return when (message.messageType) {
        // Text is cut to its first 50 characters, and other types use fixed labels. The when is
        // exhaustive, so a new MessageType needs a branch here.
        MessageType.TEXT -> message.content.take(50)
        MessageType.IMAGE -> "[图片]"
        MessageType.VIDEO -> "[视频]"
        MessageType.AUDIO -> "[语音]"
        MessageType.FILE -> "[文件]"
        MessageType.SYSTEM -> extractSystemMsgPreview(message.content)
        MessageType.CONTACT_CARD -> "[名片]"
        MessageType.FAVORITE -> "[收藏转发]"
        MessageType.RTC_CALL -> "[通话]"
    }
}

/**
 * This mirrors buildMessagePreview for stored entities, so changes to one should be made to the
 * other.
 */
private fun buildReplyPreview(entity: MessageEntity): String {
    return when (entity.messageType) {
        MessageType.TEXT -> entity.content.take(50)
        MessageType.IMAGE -> "[图片]"
        MessageType.VIDEO -> "[视频]"
        MessageType.AUDIO -> "[语音]"
        MessageType.FILE -> "[文件]"
        MessageType.SYSTEM -> extractSystemMsgPreview(entity.content)
        MessageType.CONTACT_CARD -> "[名片]"
        MessageType.FAVORITE -> "[收藏转发]"
        MessageType.RTC_CALL -> "[通话]"
    }
}

/**
 * Blank content, or JSON whose system_msg is blank, gives the generic label. Text that is not
 * JSON, or starts with "{" but fails to parse, is returned as is.
 */
private fun extractSystemMsgPreview(content: String): String {
    if (content.isBlank()) return "[系统消息]"
    if (!content.startsWith("{")) return content
    return try {
        val json = JSONObject(content)
        json.optString("system_msg", "").ifBlank { "[系统消息]" }
    } catch (e: Exception) {
        content
    }
}

/**
 * The text must carry an offset or Z. A string without one fails to parse and gives 0, as do null
 * and blank input.
 */
private fun parseIsoTimestamp(iso: String?): Long {
    if (iso == null || iso.isBlank()) return 0L
    return try {
        OffsetDateTime.parse(iso).toInstant().toEpochMilli()
    } catch (e: Exception) {
        0L
    }
}

// Server type aliases map onto local types; unknown types fall back to TEXT
private fun parseServerMessageType(type: String): MessageType {
    // The input is uppercased first, so "voice" and "Voice" also match. The aliases are checked
    // before valueOf, which would throw on "VOICE" or "CARD". Any other unknown name falls back to
    // TEXT.
    return when (type.uppercase()) {
        "VOICE", "AUDIO" -> MessageType.AUDIO
        "CARD", "CONTACT_CARD" -> MessageType.CONTACT_CARD
        "FAVORITE" -> MessageType.FAVORITE
        else -> try {
            MessageType.valueOf(type.uppercase())
        } catch (e: Exception) {
            MessageType.TEXT
        }
    }
}

private fun resolveReplySenderName(entity: MessageEntity): String {
    val senderInfo = entity.senderInfo?.let { json ->
        try {
            jsonParser.fromJson(json, SenderInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }
    // Nickname comes first, then username. Blank values and unreadable JSON fall through to the
    // fixed placeholder name.
    return senderInfo?.nickname?.takeIf { it.isNotBlank() }
        ?: senderInfo?.username?.takeIf { it.isNotBlank() }
        ?: "未知用户"
}

/**
 * Used when a quoted message cannot be loaded: senderId is 0 and the type is the literal
 * "UNKNOWN".
 */
internal fun buildUnavailableReplySnapshot(messageId: Long): ReplyToSnapshot {
    return ReplyToSnapshot(
        messageId = messageId,
        senderId = 0,
        senderName = "未知用户",
        messageType = "UNKNOWN",
        preview = "[原消息不可见]",
        isRevoked = false,
        unavailable = false,
    )
}

internal fun MessageEntity.toReplyToSnapshot(): ReplyToSnapshot {
    return ReplyToSnapshot(
        messageId = id,
        senderId = senderId,
        senderName = resolveReplySenderName(this),
        messageType = messageType.name,
        preview = buildReplyPreview(this),
        isRevoked = isRevoked,
        unavailable = false,
    )
}

internal fun SearchMessageItemDto.toDomainMessage(): Message {
    return Message(
        id = id,
        conversationId = conversationId,
        senderId = senderId,
        messageType = parseServerMessageType(type),
        content = mapContentByType(type, content),
        fileUrl = content?.url,
        fileName = content?.fileName,
        fileSize = content?.fileSize,
        duration = content?.duration,
        thumbnailUrl = content?.thumbnail,
        width = content?.width,
        height = content?.height,
        seq = seq,
        status = MessageStatus.SENT,
        isRevoked = isRevoked,
        senderInfo = sender?.let {
            SenderInfo(id = it.id, username = it.username, nickname = it.nickname, avatar = it.avatar)
        },
        createdAt = createdAt?.let {
            try {
                // A new formatter is made on each call because SimpleDateFormat is not
                // thread-safe. parse reads from the start of the text and ignores what follows the
                // seconds. Unparseable text gives 0.
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                    .parse(it)?.time ?: 0L
            } catch (e: Exception) {
                0L
            }
        } ?: 0L,
        updatedAt = createdAt?.let {
            try {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                    .parse(it)?.time ?: 0L
            } catch (e: Exception) {
                0L
            }
        } ?: 0L,
    )
}

internal fun Message.toEntity(): MessageEntity {
    return MessageEntity(
        id = id,
        conversationId = conversationId,
        senderId = senderId,
        messageType = messageType,
        content = content,
        fileUrl = fileUrl,
        fileName = fileName,
        fileSize = fileSize,
        duration = duration,
        thumbnailUrl = thumbnailUrl,
        width = width,
        height = height,
        seq = seq,
        status = status,
        isRevoked = isRevoked,
        revokedAt = revokedAt,
        revokedBy = revokedBy,
        mentionedUserIds = mentionedUserIds,
        quotedMessageId = quotedMessageId,
        reactions = if (reactions.isNotEmpty()) {
            // An empty list is stored as null rather than "[]". The entity mapper turns null back
            // into an empty list, so the round trip keeps it empty.
            jsonParser.toJson(
                reactions.map { reaction ->
                    ReactionSummaryDto(
                        emoji = reaction.emoji,
                        count = reaction.count,
                        users = reaction.users,
                        hasReacted = reaction.hasReacted,
                    )
                },
            )
        } else {
            null
        },
        senderInfo = senderInfo?.let { jsonParser.toJson(it) },
        createdAt = createdAt,
        updatedAt = updatedAt,
        displayAt = displayAt,
    )
}
