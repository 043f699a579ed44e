package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

/**
 * 群成员变更推送 Payload
 */
data class GroupMemberPayload(
    @SerializedName("group_id") val groupId: Long = 0,
    @SerializedName("user_id") val userId: Long = 0,
    @SerializedName("username") val username: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("is_kicked") val isKicked: Boolean = false
)
