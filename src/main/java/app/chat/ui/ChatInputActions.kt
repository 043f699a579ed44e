/*
 * Provides three click handlers for the chat input, each a `() -> Unit` over shared Compose state.
 * `AlmanacDateSelectionAction` sets two date states to today and scrolls the month pager there
 * without animation. `StopRecordingAction` stops and releases the `MediaRecorder` held in state,
 * then either reports the file with its duration or deletes it. `ChatInputActions` either sends
 * the idle user through the record-audio permission flow or flips `isRecording`. `isRecording` and
 * `isCanceled` are read by both recording classes, so whichever class changes them changes what
 * the other does next.
 */
package app.chat.ui

import android.content.Context
import android.media.MediaRecorder
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.activity.result.ActivityResultLauncher
import app.almanac.pagerMonthScroller
import com.garvira.zone.app.util.PermissionPurposeHelper
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 选中今天的日期，并让月份分页跳转到今天所在的月份。
 */
internal class AlmanacDateSelectionAction(
    private val zoneId: ZoneId,
    private val state: MutableState<LocalDate>,
    private val targetDateState: MutableState<LocalDate>,
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
    private val visibleMonth: YearMonth,
) : () -> Unit {
    override fun invoke() {
        // Today is taken in `zoneId`, not the device default, so near midnight the chosen date
        // follows that zone.
        val selected = LocalDate.now(zoneId)
        state.value = selected
        targetDateState.value = selected
        // Both states are set synchronously before the launch, so the selection is already updated
        // while the suspending pager scroll runs later in `coroutineScope`.
        coroutineScope.launch {
            pagerMonthScroller(
                currentMonth = visibleMonth,
                pagerState = pagerState,
                targetMonth = YearMonth.from(selected),
                animated = false,
            )
        }
    }
}

/**
 * 结束录音：取消时删除录音文件；否则时长至少为 1 时回调结果，不足时删除文件。
 */
internal class StopRecordingAction(
    private val isRecording: MutableState<Boolean>,
    private val isCanceled: MutableState<Boolean>,
    private val mediaRecorder: MutableState<MediaRecorder?>,
    private val recordingPath: MutableState<String?>,
    private val recordingDuration: MutableIntState,
    private val onRecorded: (String, Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // `isRecording` is cleared at once, so a second call after the first is a no-op.
        if (isRecording.value) {
            isRecording.value = false
            if (isCanceled.value) {
                val recorder = mediaRecorder.value
                val path = recordingPath.value
                try {
                    // `runCatching` absorbs a failing `stop()` so that `release()` is still
                    // reached.
                    runCatching { recorder?.stop() }
                    recorder?.release()
                } catch (e: Exception) {
                    // 停止或释放失败时忽略
                }
                // When canceled, the file is deleted whatever its duration. The path was read
                // before the state is cleared.
                deleteRecordingFile(path)
                mediaRecorder.value = null
                recordingPath.value = null
            } else {
                // `stopped` stays false unless `stop()` returned normally. Only a stopped
                // recorder's file can be reported.
                var stopped = false
                try {
                    stopped = runCatching { mediaRecorder.value?.stop() }.isSuccess
                    mediaRecorder.value?.release()
                } catch (e: Exception) {
                    // 停止或释放失败时忽略
                }
                mediaRecorder.value = null
                // A failed stop or a duration of 0 discards the file instead of reporting it. With
                // a null path the callback is skipped.
                if (stopped && recordingDuration.intValue >= 1) {
                    val path = recordingPath.value
                    if (path != null) {
                        onRecorded(path, recordingDuration.intValue)
                    }
                } else {
                    deleteRecordingFile(recordingPath.value)
                }
                // The path is cleared in both outcomes, but only after the callback or the delete
                // has used it.
                recordingPath.value = null
            }
        }
    }
}

/**
 * Record-button handler: when neither recording nor canceled, it only starts the permission flow;
 * in every other state it just toggles `isRecording`.
 */
class ChatInputActions(
    private val context: Context,
    private val focusManager: FocusManager,
    private val isRecording: MutableState<Boolean>,
    private val isCanceled: MutableState<Boolean>,
    private val chatInputController: ActivityResultLauncher<String>,
    private val isPanelVisible: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        if (!isRecording.value && !isCanceled.value) {
            // `isRecording` is not changed on this path. Continuing is handed to
            // `PermissionRequestLambda` with the launcher and `1`.
            PermissionPurposeHelper.runWithPurposeIfMissing(
                context,
                PermissionPurposeHelper.recordAudioPermissions(),
                PermissionPurposeHelper.recordAudioPurpose,
                onContinue = PermissionRequestLambda(chatInputController, 1),
            )
        } else {
            // This only flips the flag and never touches a recorder. Example: `isRecording` false
            // and `isCanceled` true gives `isRecording` true.
            isRecording.value = !isRecording.value
            if (isRecording.value) {
                // On entering recording, the panel is hidden and focus is cleared so no input
                // field keeps focus.
                isPanelVisible.value = false
                focusManager.clearFocus()
            }
        }
    }
}
