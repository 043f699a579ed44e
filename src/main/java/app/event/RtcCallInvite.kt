package app.event

import app.core.TimingHolderBase

/** RTC: Incoming call invitation. */
data class RtcCallInvite(val callerId: Long, val callId: String, val callType: String) : TimingHolderBase() {
    // Hash and text take callId first, then callerId and callType.
    override fun hashCode(): Int = (callId.hashCode() * 31 + callerId.hashCode()) * 31 + callType.hashCode()

    /**
     * Equals still compares all three fields, so equal invites keep equal hashes.
     */
    override fun toString(): String = "RtcCallInvite(callId=$callId, callerId=$callerId, callType=$callType)"
}
