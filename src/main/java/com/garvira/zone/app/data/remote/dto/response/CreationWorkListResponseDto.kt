package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * 创作广场分页响应。
 *
 * @property list 本页作品列表
 * @property hasMore 是否还有下一页
 */
data class CreationWorkListResponseDto(
    @SerializedName(value = "list", alternate = ["items"])
    val list: List<CreationWorkResponseDto>? = emptyList(),
    @SerializedName("has_more")
    val hasMore: Boolean = false,
)
