/*
 * Suspend action that sets the held alpha state to 1.0 when invoked.
 */
package chat.components

import androidx.compose.runtime.MutableState
import app.effects.EffectScope

class ResetAlphaSuspendLambda(val initialAlpha: MutableState<Float>) {
    suspend operator fun invoke(scope: EffectScope) {
        initialAlpha.value = 1.0f
    }
}
