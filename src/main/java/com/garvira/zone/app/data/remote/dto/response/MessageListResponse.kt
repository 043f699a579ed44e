package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** Wrapper for a message list. */
data class MessageListResponse(
    @SerializedName("items") val items: List<MessageDto> = emptyList(),
)
