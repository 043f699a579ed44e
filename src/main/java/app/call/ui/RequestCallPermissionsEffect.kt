/*
 * Asks for call permissions when they are not yet granted, choosing the permission set and purpose
 * text by whether the call is video.
 */
package app.call.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.platform.LocalContext
import com.garvira.zone.app.util.PermissionPurposeHelper
import permission.result.PermissionState

@Composable
private fun RequestCallPermissionsEffect(
    permissionState: PermissionState,
    uiState: State<CallUiState>
) {
    val context = LocalContext.current
    // Keying on the granted value reruns the effect whenever it flips. Because uiState is read
    // inside, a change in isVideo alone does not rerun it.
    LaunchedEffect(permissionState.granted.value) {
        if (permissionState.granted.value) return@LaunchedEffect
        PermissionPurposeHelper.runWithPurposeIfMissing(
            context = context,
            permissions = PermissionPurposeHelper.callPermissions(uiState.value.isVideo),
            purpose = PermissionPurposeHelper.callPurpose(uiState.value.isVideo),
            onPermissionRequired = {
                permissionState.request()
            }
        )
    }
}
