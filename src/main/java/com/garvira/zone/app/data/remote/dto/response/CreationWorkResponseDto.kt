package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** 创作作品 DTO */
data class CreationWorkResponseDto(
    @SerializedName("id") val id: Long,
    @SerializedName("user_id") val userId: Long = 0L,
    @SerializedName("user") val user: CreationUserBriefDto? = null,
    @SerializedName("series_title") val seriesTitle: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("like_count") val likeCount: Long = 0L,
    @SerializedName("comment_count") val commentCount: Long = 0L,
    @SerializedName("liked") val liked: Boolean = false,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("comments") val comments: List<CreationCommentResponseDto?>? = emptyList()
)
