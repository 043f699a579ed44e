/*
 * Passes every argument, in the same order, straight to ProfileTextEditScreen and adds nothing of
 * its own.
 */
package app.profile.ui

import androidx.compose.runtime.Composable

@Composable
internal fun ProfileFieldContent(
    title: String,
    value: String,
    hint: String,
    maxLines: Int,
    enabled: Boolean,
    onValueChange: (String) -> Unit,
    onDone: () -> Unit
) {
    ProfileTextEditScreen(title, value, hint, maxLines, enabled, onValueChange, onDone)
}
