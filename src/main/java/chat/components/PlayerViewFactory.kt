/*
 * Builds lambdas around one ExoPlayer. The kind chosen at construction decides whether invoke
 * returns a disposable-effect result or a PlayerView bound to that player.
 */
package chat.components

import android.content.Context
import androidx.compose.runtime.DisposableEffectScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/**
 * Kinds 0 and 2 build the disposable effect results for the player,
 * kinds 1 and 3 build the player view.
 */
class PlayerViewFactory(
    val player: ExoPlayer,
    val kind: Int
) : (Any?) -> Any? {
    /**
     * Kind 0 yields PlayerEffectResult with 0, kind 2 yields it with 1, and every other kind,
     * including 1 and 3, builds a view. The casts throw ClassCastException if the input type does
     * not match the kind.
     */
    override fun invoke(input: Any?): Any? = when (kind) {
        0 -> {
            input as DisposableEffectScope
            PlayerEffectResult(player, 0)
        }
        1 -> createPlayerView(input as Context)
        2 -> {
            input as DisposableEffectScope
            PlayerEffectResult(player, 1)
        }
        else -> createPlayerView(input as Context)
    }

    fun createPlayerView(context: Context): PlayerView = PlayerView(context).apply {
        // Inside apply, an unqualified player would be the PlayerView's own property, so the label
        // selects the factory's player.
        player = this@PlayerViewFactory.player
        useController = true
        setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
    }
}
