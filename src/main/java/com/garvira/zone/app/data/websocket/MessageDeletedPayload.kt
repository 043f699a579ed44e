/*
 * Gson maps message_id and conversation_id onto two Long ids, both defaulting to 0L.
 */
package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

data class MessageDeletedPayload(
    @SerializedName("message_id") val messageId: Long = 0L,
    @SerializedName("conversation_id") val conversationId: Long = 0L
)
