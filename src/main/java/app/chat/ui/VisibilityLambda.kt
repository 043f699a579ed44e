/*
 * A no-argument callback that can only set the shared state to true and never back to false.
 */
package app.chat.ui

/**
 * Examples: variant 3 with isEnabled true sets the state, and variant 1 with isEnabled false also
 * sets it.
 */
internal class VisibilityLambda(private val isEnabled: kotlin.Boolean, private val state: androidx.compose.runtime.MutableState<kotlin.Boolean>, private val variant: kotlin.Int) : Function0<Unit> { 
    // variant 0..2：未启用时置为 true；其余：启用时置为 true
    override fun invoke() { if (variant < 0 || variant > 2) { if (isEnabled) { state.value = true } } else { if (!isEnabled) { state.value = true } } }
}
