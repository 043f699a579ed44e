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
    // stopped, released and cleared, and if stopping succeeded onFinished receives the path and 60.
    if (recordingActive.value) { elapsedSeconds.intValue = 0; while (recordingActive.value) { delay(1000); elapsedSeconds.intValue++
        if (elapsedSeconds.intValue >= 60) { var stopped = false; try { recorder.value?.stop(); stopped = true } catch (e: Exception) {} finally { recorder.value?.release() }
            // pendingPath is cleared after the callback, so a file is reported once only.
            recorder.value = null; recordingActive.value = false; if (stopped) pendingPath.value?.let { onFinished(it, elapsedSeconds.intValue) }; pendingPath.value = null
        } } }
}
