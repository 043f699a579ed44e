package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

/**
 * 群解散推送Payload
 */
data class GroupDismissedPayload(
    @SerializedName("group_id") val groupId: Long = 0,
    @SerializedName("dismissed_by") val dismissedBy: Long = 0
)
