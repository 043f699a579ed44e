/*
 * Shows snackbars from the given SnackbarHostState, padded by the navigation bar insets so that
 * messages sit above the system navigation bar.
 */
package friends.ui

import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
private fun SnackbarHostContent(snackbarHostState: SnackbarHostState) {
    SnackbarHost(
        hostState = snackbarHostState,
        modifier = Modifier.navigationBarsPadding()
    )
}
