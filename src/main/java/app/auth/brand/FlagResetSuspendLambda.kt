/*
 * Clears the flag state whenever the captured enabled value is false and otherwise leaves it
 * untouched.
 */
package app.auth.brand

import androidx.compose.runtime.MutableState

class FlagResetSuspendLambda(
    val enabled: Boolean,
    val flagState: MutableState<Boolean>,
) {
    suspend fun invokeSuspend() {
        if (!enabled) {
            flagState.value = false
        }
    }

}
