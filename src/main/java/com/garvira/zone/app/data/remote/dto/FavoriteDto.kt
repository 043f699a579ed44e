package com.garvira.zone.app.data.remote.dto

import com.garvira.zone.app.domain.model.Favorite

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The placeholder is used only when content.text is null, not when it is blank. senderName is the
 * first non-blank of five sources.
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
        createdAt = try {
            // The pattern has no zone, so the time is read in the device zone, and any trailing
            // fraction or zone suffix is ignored. Null or unparseable input becomes 0L.
            createdAt?.let { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(it)?.time } ?: 0L
        } catch (_: Exception) { 0L }
    )
}
