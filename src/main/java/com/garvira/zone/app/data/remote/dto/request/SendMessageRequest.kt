package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

// 发送消息请求
data class SendMessageRequest(
    @SerializedName("conversation_id")
    val conversationId: Long,
    @SerializedName("type")
    val messageType: String,
    @SerializedName("content")
    val content: SendMessageContent,
    // 客户端 ID
    @SerializedName("client_id")
    val clientId: String? = null,
    // @人相关
    @SerializedName("at_user_ids")
    val atUserIds: List<Long>? = null,
    @SerializedName("at_all")
    val atAll: Boolean? = null,
    // 回复消息
    @SerializedName("reply_to_id")
    val replyToId: Long? = null
)
