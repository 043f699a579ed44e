package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * 通用的会话 ID 请求 DTO
 *
 * @property conversationId 会话 ID
 */
data class ConversationIdRequest(
    @SerializedName("conversation_id")
    val conversationId: Long
)
