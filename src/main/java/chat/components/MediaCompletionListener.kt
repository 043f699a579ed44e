package chat.components

import android.media.MediaPlayer

private class MediaCompletionListener(
    private val player: MediaPlayer
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        MediaPlaybackController.currentPlayback.value = null
        player.release()
        // A released player cannot be reused, so the shared reference is dropped.
        MediaPlaybackController.currentPlayer = null
    }
}
