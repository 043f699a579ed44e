package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * 创建作品评论请求 DTO
 *
 * @property content 评论内容
 * @property parentId 父评论 ID（可选）
 * @property replyToUserId 回复的用户 ID（可选）
 */
data class CreateCreationCommentRequest(
    @SerializedName("content") val content: String,
    @SerializedName("parent_id") val parentId: Long? = null,
    @SerializedName("reply_to_user_id") val replyToUserId: Long? = null
)
