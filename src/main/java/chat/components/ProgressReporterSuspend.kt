package chat.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend block that reports the current progress value to the callback.
 */
class ProgressReporterSuspend(val progressHolder: MutableState<Float>, val onProgress: (Float) -> Unit) {
    /**
     * Reads the holder once per call and hands that value to onProgress.
     */
    suspend fun report(scope: CoroutineScope) {
        val value = progressHolder.value
        onProgress(value)
    }
}
