/*
 * Closed set of states a call can be in, so a when over it can cover every case; Idle carries no
 * data, while every other state names the callId it concerns.
 */
package com.garvira.zone.app.data.rtc

sealed class ActiveCallState {
    object Idle : ActiveCallState()

    data class Connected(
        val callId: Long,
        val token: String?
    ) : ActiveCallState()

    data class Rejected(
        val callId: Long
    ) : ActiveCallState()

    data class Canceled(
        val callId: Long
    ) : ActiveCallState()

    data class Timeout(
        val callId: Long
    ) : ActiveCallState()

    data class Busy(
        val callId: Long
    ) : ActiveCallState()

    data class AnsweredElsewhere(
        val callId: Long
    ) : ActiveCallState()

    /**
     * Ended is the only state that adds a duration, kept as an Int.
     */
    data class Ended(
        val callId: Long,
        val duration: Int
    ) : ActiveCallState()
}
