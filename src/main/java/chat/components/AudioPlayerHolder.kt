package chat.components

import android.media.MediaPlayer
import androidx.compose.runtime.mutableStateOf

/**
 * The one player of voice messages: at most one clip plays at a time, and [currentId] holds the
 * id of the message playing (null when none), so its bubble can show it.
 */
object AudioPlayerHolder {
    var player: MediaPlayer? = null

    val currentId = mutableStateOf<Long?>(null)

    /** Stops and frees the player, and marks no message as playing. */
    fun release() {
        player?.let {
            runCatching { it.stop() }
            it.release()
        }
        player = null
        currentId.value = null
    }
}
