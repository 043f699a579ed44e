package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

/**
 * 创建或打开会话请求 DTO
 *
 * @property type 会话类型
 * @property peerUserId 对方用户 ID（可选）
 * @property groupId 群组 ID（可选）
 */
data class CreateConversationRequest(
    @SerializedName("type")
    val type: String,
    @SerializedName("peer_user_id")
    val peerUserId: Long? = null,
    @SerializedName("group_id")
    val groupId: Long? = null
)
