package app.moments

import androidx.compose.runtime.MutableState

/**
 * Click handler shared by several screens.
 * Each [actionId] sets, clears or toggles the given state in its own way.
 */
class ResetStateAction(
    state: MutableState<*>,
    private val actionId: Int
) : () -> Unit {
    // The handled states hold values of different types
    @Suppress("UNCHECKED_CAST")
    private val state = state as MutableState<Any?>

    override fun invoke() {
        // Each id fixes one effect; any id not listed falls to else and sets false.
        when (actionId) {
            0, 1, 5, 6, 7, 8 -> state.value = false

            2, 3, 4 -> state.value = true

            9 -> state.value = null

            10 -> state.value = null

            11 -> state.value = false

            12, 13, 14, 15, 17, 18, 19, 20, 23, 25, 26, 27, 28 -> state.value = null

            // Id 16 sets false only when isFlagSet reports true; otherwise the state is left
            // unchanged.
            16 -> if (state.value == true) {
                state.value = false
            }

            21 -> {
                // Id 21 toggles, so the state must already hold a non-null Boolean or the cast
                // throws.
                state.value = !(state.value as Boolean)
            }

            22, 24 -> state.value = false

            else -> state.value = false
        }
    }
}
