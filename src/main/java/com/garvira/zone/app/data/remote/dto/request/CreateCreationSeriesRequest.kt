package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * 创建创作合集请求 DTO
 *
 * @property title 标题
 */
data class CreateCreationSeriesRequest(
    @SerializedName("title") val title: String
)
