/*
 * Sender details nested in FriendRequestNewPayload, mapped by Gson from the id, nickname and
 * username keys.
 */
package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

data class FriendRequestFromUser(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("username") val username: String? = null
)
