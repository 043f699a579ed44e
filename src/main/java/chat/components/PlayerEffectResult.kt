package chat.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

/**
 * Disposal of the video player when its composable leaves: kind 0 releases the player, any other
 * kind only pauses it.
 */
class PlayerEffectResult(private val player: ExoPlayer, private val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        if (kind == 0) player.release() else player.pause()
    }
}
