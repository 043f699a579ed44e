/*
 * Plays a video from a URL in a full-width dialog, using an ExoPlayer created once and set to
 * start as soon as it is prepared. The player is released when the composable leaves composition.
 * Dismissing the dialog through back or an outside tap stops and releases the player before
 * calling onDismiss.
 */
package chat.components

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer

//视频播放器对话框
@Composable
fun VideoPlayerDialog(
    videoUrl: String,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val view = LocalView.current
    // remember has no key, so if videoUrl changes the player is not rebuilt and keeps the first
    // URL.
    val player = remember {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(Uri.parse(videoUrl)))
            prepare()
            playWhenReady = true
        }
    }
    // 使用 DisposableEffect 确保视频播放器会在组件销毁时释放资源
    DisposableEffect(Unit) {
        onDispose {
            player.release()
        }
    }

    // Setting usePlatformDefaultWidth to false lets the content use the full screen width.
    // VideoPlayerContent receives onDismiss directly as onClose, rather than the stop-and-release
    // lambda above.
    Dialog(
        onDismissRequest = {
            player.stop()          // 立即停止播放器
            player.release()       // 释放资源
            onDismiss.invoke()
        },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        // 视频播放器显示
        VideoPlayerContent(view, player = player, onClose = onDismiss)()
    }
}
