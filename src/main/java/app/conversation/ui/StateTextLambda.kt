/*
 * Builds text content from a State, choosing by kind: a connection banner or a group name.
 */
package app.conversation.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.group.ui.GroupUiState
import com.garvira.zone.app.data.websocket.WSConnectionState

// kind 0: 会话列表的连接状态；其他: 群成员页的标题文本
internal fun StateTextLambda(state: State<*>, kind: Int): @Composable () -> Unit = {
    when (kind) {
        // The state must hold a WSConnectionState here, or the cast throws; a null groupName shows
        // empty text.
        0 -> ConnectionStatusBanner(state.value as WSConnectionState)
        else -> Text((state.value as GroupUiState).groupName ?: "")
    }
}
