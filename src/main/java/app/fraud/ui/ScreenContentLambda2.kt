/*
 * Captures the arguments for ScreenContent so that call can be handed around as a no-argument
 * composable; invoke passes every stored value unchanged.
 */
package app.fraud.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class ScreenContentLambda2(private val enabled: Boolean, private val onEnabledChange: (Boolean) -> Unit, private val modifier: Modifier, private val interactive: Boolean, private val activeColor: Color, private val inactiveColor: Color, private val thumbColor: Color) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ScreenContent(enabled, onEnabledChange, modifier, interactive, activeColor, inactiveColor, thumbColor)
    }
}
