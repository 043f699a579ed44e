package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * 创建作品请求 DTO
 *
 * @property seriesId 合集 ID
 * @property title 标题
 * @property content 内容（可选）
 * @property imageUrl 作品图片 URL（可选）
 */
data class CreateCreationRequest(
    @SerializedName("series_id") val seriesId: Long,
    @SerializedName("title") val title: String,
    @SerializedName("content") val content: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null
)
