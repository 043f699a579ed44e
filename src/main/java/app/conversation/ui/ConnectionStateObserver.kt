/*
 * After a 300 ms wait, passes each CONNECTED value of the shared connection state to a
 * DomainStateCollector bound to the view model.
 */
package app.conversation.ui

import com.garvira.zone.app.presentation.conversation.ConversationViewModel
import com.garvira.zone.app.util.DomainManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter

class ConnectionStateObserver(private val viewModel: ConversationViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        delay(300)
        // This collect suspends for as long as the flow keeps emitting.
        DomainManager.connectionState.filter { it == DomainManager.State.CONNECTED }.collect(DomainStateCollector(viewModel))
    }
}
