package app.call.ui

/**
 * Phase of the call screen. IDLE is an outgoing call not started yet; CALLING is the caller
 * waiting for an answer (and the callee while joining after accept); RINGING an incoming call.
 */
enum class CallStatus {
    IDLE,
    CALLING,
    CONNECTING,
    RINGING,
    CONNECTED,
    ENDED
}
