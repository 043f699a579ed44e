/*
 * Gson payload for a moment event, accepting snake_case or camelCase field names.
 */
package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

data class MomentEventPayload(
    @SerializedName("moment_id", alternate = ["momentId"])
    val momentId: Long = 0,
    @SerializedName("user_id", alternate = ["userId"])
    val userId: Long? = null
)
