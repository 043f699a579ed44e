package com.garvira.zone.app.data.remote.dto

import com.google.gson.annotations.SerializedName
import com.garvira.zone.app.data.remote.dto.response.MessageContentDto
import com.garvira.zone.app.data.remote.dto.response.SenderBriefDto

/**
 * 消息搜索结果单条。
 *
 * 复用 [MessageContentDto] 和 [SenderBriefDto]。
 */
data class SearchMessageItemDto(
    @SerializedName("id")
    val id: Long,
    @SerializedName("conversation_id")
    val conversationId: Long,
    @SerializedName("sender_id")
    val senderId: Long,
    @SerializedName("type")
    val type: String,
    @SerializedName("content")
    val content: MessageContentDto?,
    @SerializedName("seq")
    val seq: Long,
    @SerializedName("is_revoked")
    val isRevoked: Boolean = false,
    @SerializedName("sender")
    val sender: SenderBriefDto? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
)
