package app.main.ui

import androidx.compose.ui.input.pointer.PointerInputScope

// Swallows every pointer event so it does not reach the content below.
private suspend fun PointerInputScope.awaitPointerConsume() {
    // Never returns normally. It loops until the pointer input coroutine is cancelled.
    awaitPointerEventScope {
        while (true) {
            val event = awaitPointerEvent()
            event.changes.forEach { it.consume() }
        }
    }
}
