package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

/** 会话已读推送的载荷。 */
data class ConversationReadPayload(
    @SerializedName("conversation_id") val conversationId: Long = 0,
    @SerializedName("user_id") val userId: Long = 0,
    @SerializedName("last_read_seq") val lastReadSeq: Long = 0
)
