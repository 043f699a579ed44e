/*
 * Serves as a no-argument callback that writes to one shared nullable Boolean state each time it
 * runs; the fixed action id chosen at construction decides whether it flips, sets or clears the
 * value.
 */
package app.auth.brand

import androidx.compose.runtime.MutableState
import app.chat.ui.setFlagState
import app.conversation.ui.setStateValue

/** Applies one of several updates to [state], selected by [actionId]. */
class BooleanStateToggler(
    private val state: MutableState<Boolean?>,
    private val actionId: Int,
) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            // Toggle branches need a non-null value: the !! throws NullPointerException if the
            // state holds null, for example after branch 22 ran on the same state.
            0 -> state.value = !state.value!!
            1 -> state.value = !state.value!!
            2 -> state.value = !state.value!!
            3 -> state.value = false
            4 -> state.value = !state.value!!
            // Branches 5, 20 and 21 call imported extension functions instead of assigning
            // directly.
            5 -> state.setFlagState(false)
            6 -> state.value = false
            7 -> state.value = false
            8 -> state.value = true
            9 -> state.value = true
            10 -> state.value = false
            11 -> state.value = true
            12 -> state.value = false
            13 -> state.value = false
            14 -> state.value = false
            15 -> state.value = false
            16 -> state.value = true
            17 -> state.value = false
            18 -> state.value = true
            19 -> state.value = !state.value!!
            20 -> state.setStateValue(true)
            21 -> state.setStateValue(false)
            22 -> state.value = null
            23 -> state.value = !state.value!!
            24 -> state.value = true
            25 -> state.value = true
            26 -> state.value = true
            // Ids outside 0 to 27, negatives included, fall to the else branch and set true.
            27 -> state.value = true
            else -> state.value = true
        }
    }
}
