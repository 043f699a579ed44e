package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

/**
 * 会话清空推送的载荷，cleared_seq 为清空水位。
 */
data class ConversationClearedPayload(
    @SerializedName("conversation_id") val conversationId: Long = 0,
    @SerializedName("cleared_seq") val clearedSeq: Long = 0
)
