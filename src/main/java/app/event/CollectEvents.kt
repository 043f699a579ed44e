package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel

// Hands every WebSocket event to the view model's event handling.
internal suspend fun MessageViewModel.collectEvents() {
    // Events are handled one at a time, so a slow handler delays later events.
    webSocketManager.events.collect { event -> messageEventCoordinator(event) }
}
