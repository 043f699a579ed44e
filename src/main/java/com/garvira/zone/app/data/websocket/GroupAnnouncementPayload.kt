package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

/**
 * 群公告更新推送 Payload
 */
data class GroupAnnouncementPayload(
    @SerializedName("group_id") val groupId: Long = 0,
    @SerializedName("announcement") val announcement: String? = null
)
