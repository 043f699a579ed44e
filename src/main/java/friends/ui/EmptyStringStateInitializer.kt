package friends.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Creates a mutableStateOf("") — used as a plain string-holder state.
 */
object EmptyStringStateInitializer : () -> MutableState<String> {
    /**
     * Every call creates a new state holding "", so callers never share one instance.
     */
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
