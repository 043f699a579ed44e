/*
 * Gson request body pairing the message IDs with the target conversation IDs, both sent as
 * snake_case keys.
 */
package com.garvira.zone.app.data.remote.dto.request

import com.google.gson.annotations.SerializedName

data class ForwardMessagesRequest(
    @SerializedName("message_ids")
    val messageIds: List<Long>,

    @SerializedName("conversation_ids")
    val conversationIds: List<Long>
)
