/*
 * Suspends while a snackbar says camera permission was denied, so scanning is unavailable.
 */
package friends.ui

import androidx.compose.material3.SnackbarHostState

private suspend fun ShowPermissionSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar(message = "未授予相机权限，无法扫码")
}
