/*
 * Builds an initial value by index: 0 gives a state holding MainTab.MESSAGES, 1 a false state, any
 * other index Unit.
 */
package app.main.ui

import androidx.compose.runtime.mutableStateOf

class StateInitializer(val index: Int) : () -> Any {
    override fun invoke(): Any {
        return when (index) {
            0 -> mutableStateOf(MainTab.MESSAGES)
            1 -> mutableStateOf(false)
            else -> Unit
        }
    }
}
