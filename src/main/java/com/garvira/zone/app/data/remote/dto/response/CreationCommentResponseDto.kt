/*
 * Maps one creation comment from JSON via Gson, carrying its author and reply target as nested
 * CreationUserBriefDto objects and its parent comment only by id.
 */
package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class CreationCommentResponseDto(
    @SerializedName("id") val id: Long,
    @SerializedName("work_id") val workId: Long? = null,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("user") val user: CreationUserBriefDto? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("parent_id") val parentId: Long? = null,
    @SerializedName("reply_to_user_id") val replyToUserId: Long? = null,
    @SerializedName("reply_to_user") val replyToUser: CreationUserBriefDto? = null,
    @SerializedName("author_hearted") val authorHearted: Boolean = false,
    @SerializedName(
        value = "author_heart_count",
        alternate = [
            "heart_count",
            "like_count",
            "likes_count",
            "authorHeartCount",
            "heartCount",
            "likeCount",
            "likesCount"
        ]
    ) val authorHeartCount: Long? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
