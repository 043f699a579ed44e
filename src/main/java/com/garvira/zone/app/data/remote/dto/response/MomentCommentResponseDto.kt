package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/** Comment on a moment. */
data class MomentCommentResponseDto(
    @SerializedName("id") val id: Long,
    @SerializedName("moment_id") val momentId: Long,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("user") val user: MomentUserBriefDto? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("parent_id") val parentId: Long? = null,
    @SerializedName("reply_to_user_id") val replyToUserId: Long? = null,
    @SerializedName("reply_to_user") val replyToUser: MomentUserBriefDto? = null,
    @SerializedName("created_at") val createdAt: String? = null,
)
