/*
 * An immutable state value with no defaults, so every field must be given; messages holds elements
 * of any type.
 */
package app.event

import com.garvira.zone.app.data.websocket.WSConnectionState

data class MessageUiState(
    val connectionState: WSConnectionState,
    val messages: List<Any>,
    val isLoading: Boolean,
    val error: String?,
    val hasNewMessage: Boolean,
    val conversationListStale: Boolean,
    val forceLogout: Boolean
)
