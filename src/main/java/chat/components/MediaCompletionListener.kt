/*
 * When playback ends, clears AudioPlayerHolder's current id, releases the player given to the
 * constructor rather than the mp argument, and nulls the holder's reference.
 */
package chat.components

import android.media.MediaPlayer

class MediaCompletionListener(
    private val player: MediaPlayer
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        AudioPlayerHolder.currentId.value = null
        player.release()
        AudioPlayerHolder.player = null
    }
}
