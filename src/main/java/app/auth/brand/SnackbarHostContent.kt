/*
 * Composable lambda that hosts snackbars for the captured SnackbarHostState, so messages shown on
 * that state appear wherever this lambda is placed.
 */
package app.auth.brand

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

class SnackbarHostContent(
    val snackbarHostState: SnackbarHostState,
    val screenIndex: Int
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        SnackbarHost(hostState = snackbarHostState)
    }
}
