package app.event

import app.core.TimingHolderBase

/** RTC: Call state changed. */
data class RtcCallStateChanged(val callId: String, val state: String) : TimingHolderBase()
