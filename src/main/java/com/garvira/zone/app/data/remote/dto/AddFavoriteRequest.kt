/*
 * Gson body naming the message to favourite, sent as the JSON key message_id.
 */
package com.garvira.zone.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class AddFavoriteRequest(
    @SerializedName("message_id")
    val messageId: Long
)
