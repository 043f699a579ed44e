/*
 * Picks one of four bottom sheets by variant and forwards the same dismiss, album and camera
 * callbacks to it. The profile sheet, imported under an alias, covers every value other than 0, 1
 * or 2.
 */
package app.group.ui

import androidx.compose.runtime.Composable
import app.moments.friends.CameraCaptureActionSheet
import app.moments.friends.momentPublishActionSheet
import app.profile.ui.AvatarSourceBottomSheet as ProfileAvatarSourceBottomSheet

@Composable
private fun SwitchingComposableLambda(
    onDismiss: () -> Unit,
    onSelectAlbum: () -> Unit,
    onSelectCamera: () -> Unit,
    variant: Int
) {
    when (variant) {
        // This unqualified AvatarSourceBottomSheet is not the aliased profile sheet used in the
        // else branch.
        0 -> AvatarSourceBottomSheet(onDismiss, onSelectAlbum, onSelectCamera)
        1 -> momentPublishActionSheet(onDismiss, onSelectAlbum, onSelectCamera)
        2 -> CameraCaptureActionSheet(onDismiss, onSelectAlbum, onSelectCamera)
        else -> ProfileAvatarSourceBottomSheet(onDismiss, onSelectAlbum, onSelectCamera)
    }
}
