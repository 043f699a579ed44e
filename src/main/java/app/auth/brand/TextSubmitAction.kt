/*
 * Submits the text in textState through onValue under a rule chosen by kind: kind 0 also sends
 * non-blank text, while every other kind sends only when allowBlank is true.
 */
package app.auth.brand

import androidx.compose.runtime.MutableState
import app.moments.friends.topBarHeight

internal class TextSubmitAction(val allowBlank: Boolean, val onValue: (String) -> Unit, val textState: MutableState<String>, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Example: with allowBlank false, "  " is dropped and "abc" is sent; with allowBlank
            // true, both go through.
            0 -> if (allowBlank || textState.value.isNotBlank()) onValue(textState.value)

            1 -> {
                topBarHeight
                if (allowBlank) onValue(textState.value)
            }

            else -> {
                topBarHeight
                if (allowBlank) onValue(textState.value)
            }
        }
    }
}
