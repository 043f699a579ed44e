package app.auth

import androidx.compose.runtime.MutableState

/**
 * Click handler of a confirm button (app/di2/DialogContentLambda, kind other than 0): [kind] 0
 * hands [text] and the input's current value to [target], a two-argument function.
 */
class ComposeActionLambda(
    val target: Any?,
    val text: Any?,
    val inputState: Any?,
    val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> (target as (Any?, Any?) -> Any?).invoke(text, (inputState as MutableState<String>).value)
        }
    }
}
