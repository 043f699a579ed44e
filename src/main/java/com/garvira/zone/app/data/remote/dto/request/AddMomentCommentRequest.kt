package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * 添加心情评论请求 DTO
 *
 * @property content 评论内容
 * @property replyToUserId 回复的用户 ID（可选）
 */
data class AddMomentCommentRequest(
    @SerializedName("content")
    val content: String,
    @SerializedName("reply_to_user_id")
    val replyToUserId: Long? = null
)
