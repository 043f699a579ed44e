/*
 * Gson request body carrying the message IDs to delete under message_ids.
 */
package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

data class DeleteMessagesRequest(
    @SerializedName("message_ids")
    val messageIds: List<Long>
)
