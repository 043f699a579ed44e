/*
 * Renders snackbars from a caller-owned SnackbarHostState when invoked as a composable, and that
 * state decides which message shows.
 */
package app.profile.ui

import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class EditProfileSnackbarHost(
    private val hostState: SnackbarHostState
) {

    @Composable
    operator fun invoke() {
        // Navigation bar padding lifts messages above the system navigation.
        SnackbarHost(
            hostState = hostState,
            modifier = Modifier.navigationBarsPadding())
    }
}
