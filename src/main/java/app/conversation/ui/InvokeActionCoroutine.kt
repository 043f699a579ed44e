/*
 * Calls the given action once, directly, in the calling coroutine.
 */
package app.conversation.ui

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.InvokeActionCoroutine(action: () -> Unit) {
    action()
}
