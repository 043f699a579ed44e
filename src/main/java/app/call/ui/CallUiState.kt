/*
 * Holds one immutable snapshot of a call screen's state, and derives whether the call has ended
 * from its phase.
 */
package app.call.ui

data class CallUiState(
    val phase: CallStatus,
    val callerName: String,
    val isVideo: Boolean,
    val isIncoming: Boolean,
    val isMuted: Boolean,
    val isSpeakerOn: Boolean,
    val isCameraOff: Boolean,
    val isVideoSwapped: Boolean,
    val callDuration: Int,
    val remoteUid: Int?,
    val endReason: String?,
    val error: String?
) {
    /**
     * Only the ENDED phase counts as ended; every other phase reports false.
     */
    val isEnded: Boolean get() = phase == CallStatus.ENDED
}
