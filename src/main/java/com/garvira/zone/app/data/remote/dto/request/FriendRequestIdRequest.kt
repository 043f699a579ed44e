/*
 * Gson request body holding a single request ID under request_id.
 */
package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

data class FriendRequestIdRequest(
    @SerializedName("request_id")
    val requestId: Long
)
