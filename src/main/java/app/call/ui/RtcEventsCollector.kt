/*
 * Runs as a coroutine body that collects the RTC event SharedFlow and hands each event to a
 * StateEventCollector for the same view model, with kind 0.
 */
package app.call.ui

import com.garvira.zone.app.data.rtc.RtcEvent
import com.garvira.zone.app.presentation.call.CallViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow

class RtcEventsCollector(val viewModel: CallViewModel?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val rtcEvents: SharedFlow<RtcEvent> = viewModel!!.callManager.agoraRtcManager.rtcEvents

        rtcEvents.collect(StateEventCollector(viewModel, 0))
    }
}
