/*
 * Keeps only digits and ASCII letters from each new input and writes the result into the given
 * state.
 */
package app.auth.brand

import androidx.compose.runtime.MutableState

internal class DigitsOnlyFilter(
    private val state: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(new: String) {
        // For example, "a1-B 2" becomes "a1B2". isDigit also accepts non-ASCII digits.
        val effectiveValue = buildString {
            new.forEach { ch ->
                if (ch.isDigit() || ch in 'a'..'z' || ch in 'A'..'Z') append(ch)
            }
        }
        state.value = effectiveValue
    }
}
