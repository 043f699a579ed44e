package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

/**
 * 群封禁推送 Payload
 */
data class GroupBannedPayload(
    @SerializedName("group_id") val groupId: Long = 0,
    @SerializedName("group_name") val groupName: String? = null,
    @SerializedName("reason") val reason: String? = null
)
