/*
 * Suspending block that takes a CoroutineScope, ignores it, and only asks the held FocusRequester
 * for focus, for use where a coroutine body of that shape is expected.
 */
package app.fraud.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

class RequestFocusSuspend(
    private val focusRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        this@RequestFocusSuspend.focusRequester.requestFocus()
    }
}
