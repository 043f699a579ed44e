/*
 * Mirrors each WebSocket connection state into appConnectionState and logs it, suspending as long
 * as collection runs; an AUTHENTICATION_FAILED state sets forceLogout.
 */
package app.event

import android.util.Log
import com.garvira.zone.app.data.websocket.WSConnectionState
import com.garvira.zone.app.presentation.message.MessageViewModel
import kotlinx.coroutines.flow.update

/// Follows the WebSocket connection state; an authentication failure forces a logout.
private suspend fun MessageViewModel.messageEventCoalescer() {
    webSocketManager.connectionState.collect { state ->
        appConnectionState.replaceWSConnectionState(state)
        Log.i("AppLifeCycle", "<<< WS 状态变幻：$state")
        if (state == WSConnectionState.AUTHENTICATION_FAILED) {
            // Only this state sets the flag, and nothing here clears it when a later state
            // arrives.
            _uiState.update { it.copy(forceLogout = true) }
        }
    }
}

internal suspend fun MessageViewModel.collectConnectionState() = messageEventCoalescer()
