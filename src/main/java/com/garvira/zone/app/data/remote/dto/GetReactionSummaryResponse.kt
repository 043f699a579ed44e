package com.garvira.zone.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * 消息反应摘要响应
 */
data class GetReactionSummaryResponse(
    @SerializedName("message_id")
    val messageId: Long,
    @SerializedName("reactions")
    val reactions: List<ReactionSummaryDto>
)
