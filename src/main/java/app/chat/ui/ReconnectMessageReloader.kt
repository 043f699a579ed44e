/*
 * Collects connection-state pairs and reloads the latest 50 messages of one conversation on each
 * emission after the first. The contents of the pair are never read; only the shared BooleanRef
 * decides whether to reload.
 */
package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref
import logging.AppLogger

class ReconnectMessageReloader(
    val reconnectedFlag: Ref.BooleanRef,
    val conversationId: Long,
    val viewModel: ChatViewModel
) : FlowCollector<Pair<*, *>> {

    override suspend fun emit(value: Pair<*, *>) {
        onConnectionChanged(value)
    }

    // Skips the first emission; every later one reloads the latest messages.
    suspend fun onConnectionChanged(state: Pair<*, *>) {
        // The caller supplies the flag's starting value; if it is already true, even the first
        // emission triggers a reload.
        if (!reconnectedFlag.element) {
            reconnectedFlag.element = true
            return
        }
        AppLogger.i("[ChatVM] WS reconnected, reloading messages for conv=$conversationId")
        viewModel.messageRepository.fetchLatestMessages(conversationId, 50)
            .onFailure { AppLogger.e(it, "[ChatVM] Failed to reload messages after reconnect") }
    }
}
