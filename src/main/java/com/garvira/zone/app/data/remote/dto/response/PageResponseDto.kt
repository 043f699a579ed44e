package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 通用分页响应 */
data class PageResponseDto<T>(
    @SerializedName("items") val items: List<T>? = emptyList(),
    @SerializedName("total") val total: Int = 0,
    @SerializedName("page") val page: Int = 1,
    @SerializedName("size") val size: Int = 0
)
