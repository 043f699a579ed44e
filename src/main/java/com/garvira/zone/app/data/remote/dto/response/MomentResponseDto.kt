package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * 朋友圈内容
 */
data class MomentResponseDto(
    @SerializedName("id") val id: Long,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("anonymous") val anonymous: Boolean = false,
    @SerializedName("user") val user: MomentUserBriefDto? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("media_urls") val mediaUrls: String? = null,
    @SerializedName("location") val location: String? = null,
    @SerializedName("visibility") val visibility: Int = 0,
    @SerializedName("like_count") val likeCount: Long = 0,
    @SerializedName("comment_count") val commentCount: Long = 0,
    @SerializedName("likes") val likes: List<MomentLikeUserBriefDto>? = emptyList(),
    @SerializedName("all_likes") val allLikes: List<MomentAllLikeDto>? = emptyList(),
    @SerializedName("is_liked") val isLiked: Boolean = false,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("comments") val comments: List<MomentCommentResponseDto>? = emptyList(),
)
