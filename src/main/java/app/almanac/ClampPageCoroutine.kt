/*
 * Caps the stored page index at the last entry of a non-empty list.
 */
package app.almanac

import androidx.compose.runtime.MutableState

internal fun clampPageCoroutine(
    pages: List<Int>,
    pageState: MutableState<Int>
) {
    pageState.value = pageState.value.coerceAtMost(pages.last())
}
