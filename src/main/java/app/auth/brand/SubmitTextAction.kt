/*
 * Submits the current text of textState to onResult when invoked. Modes 1 to 4 trim it first,
 * while 0 and any other mode pass it unchanged.
 */
package app.auth.brand

import androidx.compose.runtime.MutableState

class SubmitTextAction(
    private val onResult: (String) -> Unit,
    private val textState: MutableState<String>,
    private val mode: Int
) : () -> Unit {
    /**
     * The state is read at call time, not at construction, so the latest typed text is sent. For
     * example, "  abc " in mode 2 yields "abc".
     */
    override fun invoke() {
        when (mode) {
            0 -> onResult(textState.value)
            1 -> onResult(textState.value.trim())
            2 -> onResult(textState.value.trim())
            3 -> onResult(textState.value.trim())
            4 -> onResult(textState.value.trim())
            else -> onResult(textState.value)
        }
    }
}
