package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * 静音会话请求
 */
data class MuteConversationRequest(
    @SerializedName("conversation_id") val conversationId: Long,
    @SerializedName("muted") val isMuted: Boolean
)
