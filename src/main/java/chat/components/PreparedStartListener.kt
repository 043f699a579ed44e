package chat.components

import android.media.MediaPlayer

class PreparedStartListener(
    val player: MediaPlayer,
    val messageId: Long,
) : MediaPlayer.OnPreparedListener {
    /**
     * Starts the captured player rather than mp, then shows messageId as the one playing.
     */
    override fun onPrepared(mp: MediaPlayer) {
        player.start()
        AudioPlayerHolder.currentId.value = messageId
    }
}
