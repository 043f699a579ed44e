package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * 创作系列选项。
 *
 * @property id 系列 id
 * @property title 系列名称
 */
data class CreationSeriesResponseDto(
    @SerializedName("id")
    val id: Long,
    @SerializedName("title")
    val title: String? = null,
)
