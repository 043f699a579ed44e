package app.call.ui

import com.garvira.zone.app.presentation.call.CallViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Starts the outgoing call in the view model's scope ([continuation] is unused).
 */
class InitiateCallTask(val viewModel: CallViewModel, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        InitiateCallAction(viewModel)()
    }
}
