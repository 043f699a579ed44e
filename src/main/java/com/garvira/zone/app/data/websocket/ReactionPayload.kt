/*
 * Reaction payload whose snake_case JSON keys Gson maps to the message and conversation ids, both
 * defaulting to zero.
 */
package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

data class ReactionPayload(
    @SerializedName("message_id") val messageId: Long = 0L,
    @SerializedName("conversation_id") val conversationId: Long = 0L
)
