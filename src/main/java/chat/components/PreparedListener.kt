package chat.components

import android.media.MediaPlayer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Marks the player as prepared and stores its duration.
 */
class PreparedListener(val isPrepared: MutableState<Boolean>, val durationMs: MutableIntState) : MediaPlayer.OnPreparedListener {
    /**
     * MediaPlayer.getDuration returns -1 when no duration is available. That value is stored as
     * is.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        isPrepared.value = true
        durationMs.intValue = mediaPlayer.duration
    }
}
