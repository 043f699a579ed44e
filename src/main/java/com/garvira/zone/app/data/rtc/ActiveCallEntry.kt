/*
 * Holds one call's peer, direction, media type, channel, token and status text; connectedAtMillis
 * defaults to null.
 */
package com.garvira.zone.app.data.rtc

data class ActiveCallEntry(
    val callId: Long,
    val peerUserId: Long,
    val peerName: String,
    val isVideo: Boolean,
    val isIncoming: Boolean,
    val token: String,
    val channel: String,
    val statusText: String,
    val connectedAtMillis: Long? = null
)
