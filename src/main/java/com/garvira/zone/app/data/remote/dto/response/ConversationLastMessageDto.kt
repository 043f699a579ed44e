package com.garvira.zone.app.data.remote.dto.response

import com.google.gson.annotations.SerializedName

/**
 * 会话列表上的最后一条消息摘要。content 可能是字符串，也可能是 {text, system_msg} 对象（Gson 解析为 Map）。
 */
data class ConversationLastMessageDto(
    @SerializedName("type") val type: String = "",
    @SerializedName("content") val content: Any? = null,
    @SerializedName("is_revoked") val isRevoked: Boolean = false,
    @SerializedName("sender_name") val senderName: String? = null,
    @SerializedName("at_user_ids") val atUserIds: List<Long>? = null,
    @SerializedName("at_all") val atAll: Boolean = false
)
