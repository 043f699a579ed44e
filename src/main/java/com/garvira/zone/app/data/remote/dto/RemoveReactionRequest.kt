package com.garvira.zone.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * 移除消息反应请求体
 */
data class RemoveReactionRequest(
    @SerializedName("message_id")
    val messageId: Long,
    @SerializedName("emoji")
    val emoji: String
)
