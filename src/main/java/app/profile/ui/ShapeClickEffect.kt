/*
 * perform runs the callback only when enabled and the real-name state reads verified at that
 * moment.
 */
package app.profile.ui

import androidx.compose.runtime.State

internal class ShapeClickEffect(
    private val enabled: Boolean,
    private val callback: () -> Unit,
    private val state: State<RealNameAuthUiState>,
) {
    fun perform() {
        if (enabled && state.value.isVerified) callback()
    }
}
