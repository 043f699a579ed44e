/*
 * Gson body pairing a message_id with the emoji string to react with.
 */
package com.garvira.zone.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class AddReactionRequest(
    @SerializedName("message_id")
    val messageId: Long,
    @SerializedName("emoji")
    val emoji: String
)
