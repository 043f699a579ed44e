/*
 * Provides a callback that dismisses the snackbar the host is currently showing.
 */
package app.profile.ui

import androidx.compose.material3.SnackbarHostState

class SnackbarDismissAction(
    private val hostState: SnackbarHostState,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // The ?. call does nothing when no snackbar is showing.
        hostState.currentSnackbarData?.dismiss()
    }
}
