package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.map

class ChatEventCollector(private val chatId: Long, private val viewModel: ChatViewModel) {
  suspend fun collectEvents() {
    // Shared flag the collector uses to remember a previous reconnect.
    val reconnectedFlag: Ref.BooleanRef = Ref.BooleanRef()
    viewModel.eventSource.events
      .map {
        // Events other than ConnectionChanged become null rather than being filtered out, so the
        // reloader receives one value per event, possibly null.
        when (it) {
           is ChatEvent.ConnectionChanged -> it
           else -> null
        }
      }
      .collect(ReconnectMessageReloader(reconnectedFlag, chatId, viewModel))
  }
}
