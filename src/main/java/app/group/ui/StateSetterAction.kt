/*
 * Writes one fixed value, chosen by the index given at construction, into a shared
 * MutableState<Any?>, so one class can serve as many handlers. The values mix booleans, an empty
 * string, null, a MainTab and ReportType entries. The caller must pair each index with a state
 * whose readers expect that kind of value.
 */
package app.group.ui

import androidx.compose.runtime.MutableState
import app.main.ui.MainTab
import app.moments.ReportType

// Each index selects the fixed value that is written into the state.
class StateSetterAction(
    private val state: MutableState<Any?>,
    private val index: Int,
) : () -> Unit {
    override fun invoke(): Unit {
        when (index) {
            0 -> state.value = true
            1 -> state.value = false
            2 -> state.value = false
            3 -> state.value = false
            4 -> state.value = false
            5 -> state.value = false
            6 -> state.value = false
            7 -> state.value = false
            8 -> state.value = true
            9 -> state.value = true
            10 -> state.value = false
            11 -> state.value = ""
            12 -> state.value = null
            13 -> state.value = null
            14 -> state.value = true
            15 -> state.value = true
            16 -> state.value = false
            17 -> state.value = false
            18 -> state.value = false
            19 -> state.value = null
            20 -> state.value = true
            21 -> state.value = true
            22 -> state.value = false
            23 -> state.value = false
            24 -> state.value = false
            // Index 25 is the only case that writes a tab value, MainTab.FRIENDS.
            25 -> state.value = MainTab.FRIENDS
            26 -> state.value = true
            27 -> state.value = false
            // Index 28 writes REAL_NAME. Any other unlisted index, whether negative or above 28,
            // falls to ANONYMOUS.
            28 -> state.value = ReportType.REAL_NAME
            else -> state.value = ReportType.ANONYMOUS
        }
    }
}
