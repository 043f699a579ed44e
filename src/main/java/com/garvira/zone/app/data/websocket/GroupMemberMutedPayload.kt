package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

/**
 * 群成员禁言推送 Payload
 */
data class GroupMemberMutedPayload(
    @SerializedName("group_id") val groupId: Long = 0,
    @SerializedName("user_id") val userId: Long = 0,
    @SerializedName("muted_until") val mutedUntil: Long? = null
)
