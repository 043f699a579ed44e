/*
 * Shows a fixed message in a snackbar and suspends until it is dismissed.
 */
package friends.ui

import androidx.compose.material3.SnackbarHostState

suspend fun ShowCameraPermissionSnackbar(
    snackbarHostState: SnackbarHostState
) {
    snackbarHostState.showSnackbar(
        message = "未授予相机权限，无法扫码"
    )
}
