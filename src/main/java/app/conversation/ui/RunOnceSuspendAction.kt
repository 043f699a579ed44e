/*
 * Wraps a plain callback as a coroutine block that just calls it.
 */
package app.conversation.ui

import kotlinx.coroutines.CoroutineScope

fun runOnceSuspendAction(
    action: () -> Unit
): suspend CoroutineScope.() -> Unit = {
    action()
}
