package app.chat.ui

import android.Manifest
import androidx.activity.result.ActivityResultLauncher

internal class PermissionRequestLambda(
    private val permissionLauncher: ActivityResultLauncher<String>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        // Kind 0 passes one pattern. Kinds above 5 pass the same pattern as an array.
        when (kind) {
            0 -> permissionLauncher.launch("*/*")
            1, 2 -> permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            3, 4, 5 -> permissionLauncher.launch(Manifest.permission.CAMERA)
            else -> @Suppress("UNCHECKED_CAST") (permissionLauncher as ActivityResultLauncher<Array<String>>).launch(arrayOf("*/*"))
        }
    }
}
