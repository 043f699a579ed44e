/*
 * Requests focus on the given FocusRequester once, when this effect first enters composition.
 * Because it is keyed on Unit, recompositions do not request focus again.
 */
package app.profile.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.focus.FocusRequester

@Composable
fun RequestFocusEffect(focusRequester: FocusRequester) {
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
}
