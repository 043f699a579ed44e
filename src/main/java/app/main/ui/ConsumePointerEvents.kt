/*
 * Swallows every pointer change on the Initial pass, before child nodes see it. The loop has no
 * exit and runs until the enclosing pointer-input coroutine is cancelled.
 */
package app.main.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

internal suspend fun AwaitPointerEventScope.consumePointerEvents() {
    while (true) {
        val event = awaitPointerEvent(pass = PointerEventPass.Initial)
        event.changes.forEach { it.consume() }
    }
}
