/*
 * Copies a non-blank initial text into the search state, but only while the field has no focus.
 */
package friends.ui

import androidx.compose.runtime.MutableState

suspend fun AutoFillSearchText(
    initialText: String,
    hasFocus: MutableState<Boolean>,
    searchText: MutableState<String>
) {
    if (!hasFocus.value && initialText.isNotBlank()) {
        searchText.value = initialText
    }
}
