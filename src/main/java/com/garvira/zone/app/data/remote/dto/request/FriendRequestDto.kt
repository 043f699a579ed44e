/*
 * Gson request body with a target user ID and an optional note that is null by default.
 */
package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

data class FriendRequestDto(
    @SerializedName("to_user_id")
    val toUserId: Long,

    @SerializedName("note")
    val note: String? = null
)
