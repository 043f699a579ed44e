package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/** 标记会话已读请求 */
data class MarkAsReadRequest(
    @SerializedName("conversation_id") val conversationId: Long,
    @SerializedName("read_seq") val readSeq: Long
)
