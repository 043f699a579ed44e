/*
 * Emits an RtcCallInvite into eventFlow; the class holds the call values so the emission can run
 * later as a suspend block.
 */
package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Forwards callerId, callId and callType unchanged.
 */
internal suspend fun MessageViewModel.emitMessageEvent(callId: String, callerId: Long, callType: String) {
    // callerId is passed first here, although callId comes first in this function's parameters.
    eventFlow.emit(RtcCallInvite(callerId, callId, callType))
}

class EmitMessageEvent(
    private val viewModel: MessageViewModel,
    private val callId: String,
    private val callerId: Long,
    private val callType: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.emitMessageEvent(callId, callerId, callType)
}
