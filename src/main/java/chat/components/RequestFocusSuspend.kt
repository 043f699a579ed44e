/*
 * Wraps a FocusRequester so that a coroutine can move focus to it by calling request.
 */
package chat.components

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend block that requests focus.
 */
class RequestFocusSuspend(val focusRequester: FocusRequester) {
    suspend fun request(scope: CoroutineScope) {
        focusRequester.requestFocus()
    }
}
