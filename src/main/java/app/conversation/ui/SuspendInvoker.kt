/*
 * Runs the stored non-suspending action once for each call.
 */
package app.conversation.ui

import kotlinx.coroutines.CoroutineScope

class SuspendInvoker(private val action: () -> Unit) {
    suspend operator fun invoke(scope: CoroutineScope) {
        action()
    }
}
