package app.profile.ui

import androidx.compose.runtime.MutableState

/**
 * Reusable input filter — strip non-alphanumeric characters and enforce max length.
 */
internal fun MutableState<String>.filterInput(maxLength: Int): (String) -> Unit {
    // Letters and digits are filtered out first, then cut. For example, "a-b-c" with maxLength 2
    // becomes "ab".
    return { raw ->
        val filtered = raw.filter { it.isLetterOrDigit() }.take(maxLength)

        value = filtered
    }
}
