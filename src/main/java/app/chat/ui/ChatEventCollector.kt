/*
 * Watches the chat's websocket event stream and passes only connection events to a
 * ReconnectMessageReloader. One boolean flag created per call is shared with that reloader.
 */
package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlin.jvm.internal.Ref
import com.garvira.zone.app.data.websocket.WSEventType
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

class ChatEventCollector(private val chatId: Long, private val viewModel: ChatViewModel) {
  suspend fun collectEvents() {
    // Shared flag the collector uses to remember a previous reconnect.
    val reconnectedFlag: Ref.BooleanRef = Ref.BooleanRef()
    // Each event is a pair whose first element is its type. Non-CONNECTED events become null and
    // are dropped, so the reloader only ever sees CONNECTED pairs.
    viewModel.webSocketManager.events
      .map {
        when (it.first) {
           WSEventType.CONNECTED -> it
           else -> null
        }
      }
      .filterNotNull()
      .collect(ReconnectMessageReloader(reconnectedFlag, chatId, viewModel))
  }
}
