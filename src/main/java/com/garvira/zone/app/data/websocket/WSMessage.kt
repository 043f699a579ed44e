/*
 * Gson-mapped WebSocket envelope holding an optional event type, an untyped payload and a
 * timestamp.
 */
package com.garvira.zone.app.data.websocket

import com.google.gson.annotations.SerializedName

data class WSMessage(
    @SerializedName("event")
    val event: WSEventType?,

    @SerializedName("data")
    val data: Any?,

    @SerializedName("ts")
    val timestamp: Long
)
