package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * 发布动态请求
 *
 * 创建一条新的朋友圈动态。
 *
 * @property content      动态文字内容（必填）
 * @property mediaUrls    媒体文件 URL（可选）
 * @property location     位置信息（可选）
 * @property visibility   可见性（默认 0）
 * @property visibilityUserIds 可见用户 ID（可选）
 * @property anonymous    是否匿名发布（默认 false）
 */
data class CreateMomentRequest(
    @SerializedName("content") val content: String,
    @SerializedName("media_urls") val mediaUrls: String? = null,
    @SerializedName("location") val location: String? = null,
    @SerializedName("visibility") val visibility: Int = 0,
    @SerializedName("visibility_user_ids") val visibilityUserIds: String? = null,
    @SerializedName("anonymous") val anonymous: Boolean = false
)
