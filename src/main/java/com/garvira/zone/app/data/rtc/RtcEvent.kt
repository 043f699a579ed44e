package com.garvira.zone.app.data.rtc

/**
 * Events emitted by the RTC layer.
 *
 * Implemented as a sealed class so that callers can use a `when` expression
 * without an `else` branch.
 */
sealed class RtcEvent {

    /** The local user joined the channel. */
    data class JoinChannelSuccess(val channel: String, val uid: Int) : RtcEvent()

    /** A remote user joined the channel. */
    data class RemoteUserJoined(val uid: Int) : RtcEvent()

    /** A remote user went offline, with the reason code. */
    data class RemoteUserOffline(val uid: Int, val reason: Int) : RtcEvent()

    /** An error occurred inside the RTC engine. */
    data class Error(val errorCode: Int) : RtcEvent()

    /** Connection state changed, with the reason code. */
    data class ConnectionStateChanged(val state: Int, val reason: Int) : RtcEvent()

    /** Token is about to expire. */
    data class TokenPrivilegeWillExpire(val token: String) : RtcEvent()

    /** The remote user's video state changed. */
    data class RemoteVideoStateChanged(val uid: Int, val state: Int) : RtcEvent()
}
