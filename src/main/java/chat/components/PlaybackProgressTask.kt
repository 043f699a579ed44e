/*
 * A suspending loop that copies a MediaPlayer's position and fractional progress into Compose
 * state until the playing flag turns false.
 */
package chat.components

import android.media.MediaPlayer

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

private suspend fun playbackProgressTask(
    player: MediaPlayer,
    isPlayingState: MutableState<Boolean>,
    positionState: MutableIntState,
    durationState: MutableIntState,
    progressState: MutableFloatState
) {
    // Polls the player position every 200 ms while playback is active
    while (isPlayingState.value) {
        try {
            // Values are updated only while the player reports playing, so a paused player keeps
            // its last values.
            if (player.isPlaying) {
                positionState.intValue = player.currentPosition
                // Progress is position over duration, for example 3000 / 12000 = 0.25. A duration
                // of zero or less gives 0 and avoids dividing by zero.
                progressState.floatValue = if (durationState.intValue > 0)
                    positionState.intValue.toFloat() / durationState.intValue else 0f
            }
        } catch (e: Exception) {}
        delay(200)
    }
}
