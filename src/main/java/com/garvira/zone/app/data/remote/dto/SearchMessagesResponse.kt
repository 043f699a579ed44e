package com.garvira.zone.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * 消息搜索统一返回。
 */
data class SearchMessagesResponse(
    @SerializedName("items")
    val items: List<SearchMessageItemDto>,
)
