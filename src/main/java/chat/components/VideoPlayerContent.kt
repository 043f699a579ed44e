/*
 * Shows a full-screen video on a black background with a close button in the top-end corner. It
 * first hands the given playerView to ViewHost. It then embeds a fresh PlayerView built by
 * PlayerViewFactory for the same ExoPlayer. The close button runs a remembered PlayerReleaseAction
 * built from the player and onClose.
 */
package chat.components

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import app.core.ViewHost

class VideoPlayerContent(
    val playerView: View,
    val player: ExoPlayer,
    val onClose: () -> Unit
) {
    @Composable
    operator fun invoke() {
        ViewHost(playerView)

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
        ) {
            // The factory is remembered per player, so recomposition with the same player reuses
            // it. Only createPlayerView is referenced, so kind 3 does not change the result here.
            val factory = remember(player) { PlayerViewFactory(player, 3) }
            // AndroidView calls the factory only when it creates the view, attaching the player
            // with controls shown and buffering shown only while playing.
            AndroidView(
                factory = factory::createPlayerView,
                modifier = Modifier.fillMaxSize()
            )

            // Keyed on both player and onClose, so a new action is built whenever either changes
            // and never keeps a stale callback.
            val onCloseClick = remember(player, onClose) { PlayerReleaseAction(player, onClose, 1) }
            // statusBarsPadding comes before the 16dp padding, so the button sits 16dp clear of
            // the status bar rather than under it.
            IconButton(
                onClick = onCloseClick,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .statusBarsPadding()
                    .padding(16.dp)
            ) {
                // The white tint keeps the icon visible against the black backdrop.
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "关闭",
                    tint = Color.White
                )
            }
        }
    }
}
