package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * 置顶会话请求
 */
data class PinConversationRequest(
    @SerializedName("conversation_id") val conversationId: Long,
    @SerializedName("is_pinned") val isPinned: Boolean
)
