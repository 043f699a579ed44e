package com.garvira.zone.app.presentation.call

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import app.navigation2.IncomingCallNavigationJob
import com.garvira.zone.app.data.rtc.CallManager
import com.garvira.zone.app.data.rtc.IncomingCallInfo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.AppLogger

@HiltViewModel
class CallManagerViewModel @Inject constructor(val callManager: CallManager) : ViewModel() {
    val incomingCall = callManager.incomingCall
    val activeCallEntry = callManager.activeCallEntry
    val remoteUid = callManager.agoraRtcManager.remoteUid

    /** The call shown in the floating bar and the remote user whose video it shows. */
    val activeCall = activeCallEntry
    val remoteVideoUid = remoteUid

    /** Opens the call screen for an incoming call (the call is consumed first). */
    suspend fun onIncomingCall(call: IncomingCallInfo, navController: NavController) {
        IncomingCallNavigationJob(mutableStateOf(call), this, navController).run()
    }

    /**
     * Ends the call from the floating bar: a call still ringing here is rejected, any other is
     * ended. Local resources go first, whatever the request returns.
     */
    fun onEndCall(callId: Long, isIncoming: Boolean) {
        callManager.cleanup(callId)
        viewModelScope.launch {
            runCatching {
                if (isIncoming) callManager.rtcApi.rejectCall(callId) else callManager.rtcApi.endCall(callId)
            }.onFailure { e -> AppLogger.e(e, "[CallManagerVM] Failed to end call: callId=$callId") }
        }
    }
}
