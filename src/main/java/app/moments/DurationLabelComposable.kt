/*
 * Exposes DurationWheelText as a lambda value taking the duration text and the selection flag.
 */
package app.moments

import androidx.compose.runtime.Composable

val DurationLabelComposable: @Composable (String, Boolean) -> Unit = { duration, selected ->
    DurationWheelText(duration, selected)
}
