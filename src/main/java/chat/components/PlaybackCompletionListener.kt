/*
 * When a MediaPlayer finishes, this resets the shared Compose state to not playing, with zero
 * progress and position zero. It then seeks the player back to the start, so the next play begins
 * there.
 */
package chat.components

import android.media.MediaPlayer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class PlaybackCompletionListener(
    private val isPlaying: MutableState<Boolean>,
    private val progress: MutableFloatState,
    private val currentPos: MutableIntState
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        isPlaying.value = false; progress.floatValue = 0f; currentPos.intValue = 0
        mp.seekTo(0)
    }
}
