/*
 * Callback that sets a boolean state: variant 0 writes false and any other variant writes true.
 */
package app.profile.ui

import androidx.compose.runtime.MutableState

internal class SetFlagLambda(private val state: MutableState<Boolean>, private val variant: Int) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> { state.value = false }
            else -> { state.value = true }
        }
    }
}
