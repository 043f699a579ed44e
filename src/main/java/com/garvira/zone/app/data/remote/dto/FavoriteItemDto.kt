package com.garvira.zone.app.data.remote.dto

import com.google.gson.annotations.SerializedName
import com.garvira.zone.app.data.remote.dto.response.SenderBriefDto

/** 收藏项 DTO */
data class FavoriteItemDto(
    val id: Long,
    val type: String,              // image, video, file, voice, audio, contact_card
    val content: FavoriteContentDto?,
    @SerializedName(value = "sender_name", alternate = ["senderName", "from_user_name"])
    val senderName: String? = null,
    @SerializedName("sender") val sender: SenderBriefDto? = null,
    @SerializedName("from_user") val fromUser: SenderBriefDto? = null,
    @SerializedName("from_msg_id") val fromMsgId: Long?,
    @SerializedName("created_at") val createdAt: String? = null
)
