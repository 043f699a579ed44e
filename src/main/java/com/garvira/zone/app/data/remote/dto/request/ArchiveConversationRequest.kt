package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * 归档/取消归档会话请求 DTO
 *
 * @property conversationId 会话 ID
 * @property archived true = 归档，false = 取消归档
 */
data class ArchiveConversationRequest(
    @SerializedName("conversation_id")
    val conversationId: Long,
    @SerializedName("archived")
    val archived: Boolean
)
