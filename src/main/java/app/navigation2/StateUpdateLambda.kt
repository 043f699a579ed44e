/*
 * Writes true or false into a shared Boolean state, chosen only by the index fixed at
 * construction, so repeated calls write the same value.
 */
package app.navigation2

import androidx.compose.runtime.MutableState

internal class StateUpdateLambda(
    private val state: MutableState<Boolean>,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        // Indices 0–2, 8–13, 20–23 and 26–28 yield true; all other indices yield false.
        when (index) {
            0, 1, 2 -> state.value = true
            3 -> state.value = false
            4, 5, 6, 7 -> {
                state.value = false
            }
            8, 9, 10, 11, 12, 13 -> {
                state.value = true
            }
            14, 15 -> {
                state.value = false
            }
            16, 17, 18, 19 -> {
                state.value = false
            }
            20, 21, 22, 23 -> {
                state.value = true
            }
            24 -> {
                state.value = false
            }
            25 -> {
                state.value = false
            }
            26, 27, 28 -> {
                state.value = true
            }
            else -> {
                // Index 29 or -1, for example, lands here and writes false.
                state.value = false
            }
        }
    }
}
