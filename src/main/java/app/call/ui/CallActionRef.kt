/*
 * Adapts CallViewModel call actions to no-argument function objects, so that one class can serve
 * every control and the integer kind picks the action each time it is invoked. Several kinds lead
 * to the same action, and any kind outside 0 to 9 falls through to ending the call.
 */
package app.call.ui

import com.garvira.zone.app.presentation.call.CallViewModel
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

/**
 * `() -> Unit` references to the [CallViewModel] call actions; [kind] selects the action.
 */
internal class CallActionRef(private val receiver: Any?, private val kind: Int) : () -> Unit {

    override fun invoke() {
        // The receiver is cast again on every invocation, so a receiver that is not a
        // CallViewModel fails with ClassCastException only when the action runs, not when it is
        // built.
        when (kind) {
            0 -> (receiver as CallViewModel).rejectCall()
            1 -> (receiver as CallViewModel).endCall()
            2 -> (receiver as CallViewModel).toggleSpeakerphone()
            3 -> (receiver as CallViewModel).toggleMute()
            4 -> (receiver as CallViewModel).callManager.agoraRtcManager.switchCamera()
            5 -> {
                val viewModel = receiver as CallViewModel
                // Accepting runs as a coroutine in the view model's scope, so it outlives the
                // click and is cancelled when the view model is cleared.
                viewModel.viewModelScope.launch(block = AcceptCallCoroutine(viewModel, null))
            }
            6 -> (receiver as CallViewModel).toggleMute()
            7 -> {
                val viewModel = receiver as CallViewModel
                viewModel.viewModelScope.launch(block = AcceptCallCoroutine(viewModel, null))
            }
            8 -> (receiver as CallViewModel).toggleSpeakerphone()
            9 -> (receiver as CallViewModel).rejectCall()
            else -> (receiver as CallViewModel).endCall()
        }
    }
}
