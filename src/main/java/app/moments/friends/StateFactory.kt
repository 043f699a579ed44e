/*
 * Creates a new Compose `MutableState` on every call: `kind` 1 to 4 starts at `false`, and 0, 5 or
 * any other value starts at an empty string.
 */
package app.moments.friends

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal class StateFactory(private val kind: Int) : Function0<MutableState<*>> {

    /**
     * Nothing is cached, so two calls on the same instance return separate holders; callers must
     * keep the result themselves to preserve its value.
     */
    override operator fun invoke(): MutableState<*> {
        return when (kind) {
            0 -> mutableStateOf("")
            1 -> mutableStateOf(value = false)
            2 -> mutableStateOf(value = false)
            3 -> mutableStateOf(value = false)
            4 -> mutableStateOf(value = false)
            else -> mutableStateOf("")
        }
    }

    companion object {
        val FIRST_TEXT = StateFactory(0)
        val FIRST_FLAG = StateFactory(1)
        val SECOND_FLAG = StateFactory(2)
        val THIRD_FLAG = StateFactory(3)
        val FOURTH_FLAG = StateFactory(4)
        val SECOND_TEXT = StateFactory(5)
    }
}
