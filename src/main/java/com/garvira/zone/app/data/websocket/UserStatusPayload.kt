package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

/**
 * USER_ONLINE / USER_OFFLINE 事件的数据载荷。
 */
data class UserStatusPayload(
    @SerializedName("user_id") val userId: Long = 0L
)
