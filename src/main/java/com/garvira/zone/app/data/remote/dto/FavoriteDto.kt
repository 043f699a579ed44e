/*
 * Converts a server favorite item into the domain Favorite, filling in a placeholder text and a
 * sender name when the payload lacks them.
 */
package com.garvira.zone.app.data.remote.dto

import com.garvira.zone.app.data.repository.parseIsoTimestamp
import com.garvira.zone.app.domain.model.Favorite


/**
 * A null content text becomes a bracketed label chosen by type; "voice" and "audio" share one
 * label, and "file" prefers the file name. The sender name is the first non-blank of five
 * candidates: a blank senderName with sender nickname "A" gives "A", and five blanks give null.
 */
fun FavoriteItemDto.toDomain(): Favorite {
    return Favorite(
        id = id,
        type = type,
        content = content?.text ?: when(type) {
            "image" -> "[图片]"
            "video" -> "[视频]"
            "file"  -> content?.fileName ?: "[文件]"
            "audio" -> "[语音]"
            "voice" -> "[语音]"
            "contact_card" -> "[名片] ${content?.contactName ?: ""}"
            else -> "[消息]"
        },
        fileUrl = content?.url,
        fileName = content?.fileName,
        fileSize = content?.fileSize,
        duration = content?.duration,
        contactId = content?.contactId,
        contactName = content?.contactName,
        contactUsername = content?.contactUsername,
        senderName = listOf(senderName, sender?.nickname, sender?.username, fromUser?.nickname, fromUser?.username).firstOrNull { !it.isNullOrBlank() },
        fromMsgId = fromMsgId,
        // Read with its zone suffix. Null or unparseable input becomes 0L.
        createdAt = parseIsoTimestamp(createdAt)
    )
}
