/*
 * Gson request body holding a single friend ID under friend_id.
 */
package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

data class FriendIdRequest(
    @SerializedName("friend_id")
    val friendId: Long
)
