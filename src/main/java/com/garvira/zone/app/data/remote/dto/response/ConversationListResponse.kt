package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 会话列表响应 */
data class ConversationListResponse(
    @SerializedName(value = "items", alternate = ["list"]) val items: List<ConversationDto> = emptyList()
)
