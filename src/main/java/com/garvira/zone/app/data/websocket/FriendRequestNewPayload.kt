package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

/**
 * 服务端推送的新好友申请消息载荷。
 */
data class FriendRequestNewPayload(
    @SerializedName("request_id") val requestId: Long = 0,
    @SerializedName("from_user_id") val fromUserId: Long = 0,
    @SerializedName("note") val note: String? = null,
    @SerializedName("from_user") val fromUser: FriendRequestFromUser? = null
)
