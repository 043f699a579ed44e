/*
 * Renders whatever messages the caller queues on the given SnackbarHostState; this composable
 * keeps no state of its own.
 */
package friends.ui

import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun SnackbarHostContent(hostState: SnackbarHostState) {
    // 避开系统导航栏
    SnackbarHost(
        hostState = hostState,
        modifier = Modifier.navigationBarsPadding()
    )
}
