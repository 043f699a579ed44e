package chat.components

import android.media.MediaPlayer

class PreparedStartListener(
    val player: MediaPlayer,
    val seekPosition: Long,
) : MediaPlayer.OnPreparedListener {
    /**
     * Starts the captured player rather than mp, and seeks only after start.
     */
    override fun onPrepared(mp: MediaPlayer) {
        player.start()
        AudioPlayerHolder.seekTo(seekPosition)
    }
}
