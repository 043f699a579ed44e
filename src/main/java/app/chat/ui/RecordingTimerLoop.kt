package app.chat.ui

import android.media.MediaRecorder
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun recordingTimerLoop(
    recordingActive: MutableState<Boolean>, elapsedSeconds: MutableIntState,
    recorder: MutableState<MediaRecorder?>, pendingPath: MutableState<String?>,
    onFinished: (String, Int) -> Unit
) {
    // The counter resets once, then ticks every second while active. At 60 seconds the recorder is
    // stopped, released and cleared, and onFinished receives the path and 60.
    if (recordingActive.value) { elapsedSeconds.intValue = 0; while (recordingActive.value) { delay(1000); elapsedSeconds.intValue++
        if (elapsedSeconds.intValue >= 60) { try { recorder.value?.stop(); recorder.value?.release() } catch (e: Exception) {}
            // pendingPath is cleared after the callback, so a file is reported once only.
            recorder.value = null; recordingActive.value = false; pendingPath.value?.let { onFinished(it, elapsedSeconds.intValue) }; pendingPath.value = null
        } } }
}
