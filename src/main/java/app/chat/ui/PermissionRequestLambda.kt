package app.chat.ui

import android.Manifest
import app.ui.compose.ChatInputController

internal class PermissionRequestLambda(
    private val permissionLauncher: ChatInputController,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        // Kind 0 passes one pattern. Kinds above 5 pass the same pattern as an array.
        when (kind) {
            0 -> permissionLauncher.launch("*/*")
            1, 2 -> permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            3, 4, 5 -> permissionLauncher.launch(Manifest.permission.CAMERA)
            else -> permissionLauncher.launch(arrayOf("*/*"))
        }
    }
}
