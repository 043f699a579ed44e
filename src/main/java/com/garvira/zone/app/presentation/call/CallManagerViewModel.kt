package com.garvira.zone.app.presentation.call

import androidx.lifecycle.ViewModel
import com.garvira.zone.app.data.rtc.CallManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class CallManagerViewModel @Inject constructor(val callManager: CallManager) : ViewModel() {
    val incomingCall = callManager.incomingCall
    val activeCallEntry = callManager.activeCallEntry
    val remoteUid = callManager.agoraRtcManager.remoteUid
}
