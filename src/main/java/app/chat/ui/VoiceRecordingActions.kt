/*
 * Runs as a no-argument callback whose branch is picked by variant. Every constructor value is
 * typed Any, so each branch casts the slots it reads, and a slot holding the wrong type throws
 * ClassCastException at invoke time. The recording branch either hands the microphone permission
 * request to PermissionPurposeHelper and returns, or builds a MediaRecorder writing into the cache
 * directory and publishes the path, recorder and flags through the shared states. The other branch
 * reads title, description, date, hour, minute and duration label from the same slots and passes
 * them to the callback held in context.
 */
package app.chat.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import logging.AppLogger
import androidx.activity.result.ActivityResultLauncher
import com.garvira.zone.app.util.PermissionPurposeHelper
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Variant 0 starts a voice recording; any other variant submits the picked date, time and duration.
 * Both variants share the same state slots, which are named after their use in variant 0.
 */
class VoiceRecordingActions(
    private var variant: Int,
    private val context: Any,
    private val chatInputController: Any,
    private val recordingRequested: MutableState<Any?>,
    private val recordingPath: MutableState<Any?>,
    private val mediaRecorder: MutableState<Any?>,
    private val isRecording: MutableState<Any?>,
    private val isCanceled: MutableState<Any?>
) : () -> Unit {

    override fun invoke() {
        when (variant) {
            0 -> {
                AppLogger.d("[VoiceInput] onRecordStart triggered")
                val cxt = context as Context
                if (ContextCompat.checkSelfPermission(
                        cxt, Manifest.permission.RECORD_AUDIO
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Without the permission no recorder is created. The lambda that launches the
                    // RECORD_AUDIO request through the launcher held in chatInputController is
                    // passed to PermissionPurposeHelper.
                    recordingRequested.value = false
                    PermissionPurposeHelper.runWithPurposeIfMissing(
                        cxt,
                        PermissionPurposeHelper.recordAudioPermissions(),
                        PermissionPurposeHelper.recordAudioPurpose
                    ) { @Suppress("UNCHECKED_CAST") (chatInputController as ActivityResultLauncher<String>).launch(Manifest.permission.RECORD_AUDIO) }
                    return
                }
                recordingRequested.value = true
                var recorder: MediaRecorder? = null
                val started = try {
                    // The file name comes from the current millisecond time, so each recording
                    // gets a new .m4a under cacheDir/audio_records. The folder is created when it
                    // is missing.
                    val recordsDir = File(cxt.cacheDir, "audio_records").apply { if (!exists()) mkdirs() }
                    val absolutePath = File(recordsDir, "voice_${System.currentTimeMillis()}.m4a").absolutePath
                    // From API 31 the Context constructor is used, and older releases use the
                    // deprecated no-argument one.
                    recorder = if (Build.VERSION.SDK_INT >= 31) MediaRecorder(cxt) else @Suppress("DEPRECATION") (MediaRecorder())
                    recorder.apply {
                        // MediaRecorder enforces this order: source, then output format, then
                        // encoder and its parameters, then output file, with prepare before start.
                        // This records AAC at 44100 Hz and 128000 bps in an MPEG-4 container.
                        setAudioSource(MediaRecorder.AudioSource.MIC)
                        setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                        setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                        setAudioSamplingRate(44100)
                        setAudioEncodingBitRate(128000)
                        setOutputFile(absolutePath)
                        prepare()
                        start()
                    }
                    AppLogger.i("[VoiceInput] Recording started: $absolutePath")
                    Pair(absolutePath, recorder)
                } catch (e: Exception) {
                    AppLogger.e(e, "[VoiceInput] Failed to start recording")
                    // A recorder that was created but failed in prepare or start is released, so
                    // started becomes null and no state is changed.
                    recorder?.release()
                    null
                }
                // The states are written only after start succeeds. isCanceled is reset to false
                // for the new session.
                if (started != null) {
                    recordingPath.value = started.first
                    mediaRecorder.value = started.second
                    isRecording.value = true
                    isCanceled.value = false
                } else {
                    AppLogger.e("[VoiceInput] startRecording failed")
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val onConfirm = context as (String, String, String, Int) -> Unit
                val title = recordingRequested.value as String
                val description = recordingPath.value as String
                val selectedDate = chatInputController as LocalDate
                // The hour and minute come from the Number slots and are truncated by toInt. With
                // 9 and 30 the result is the picked day at 09:30, formatted with the device zone's
                // offset, such as +01:00. java.time rejects an hour outside 0..23 or a minute
                // outside 0..59.
                val startTime = selectedDate
                    .atTime((mediaRecorder.value as Number).toInt(), (isRecording.value as Number).toInt())
                    .atZone(ZoneId.systemDefault())
                    .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

                val duration = isCanceled.value as String
                // The three listed labels map to 120, 180 and 30 minutes. Any other label falls
                // back to 60.
                val durationMinutes = when (duration) {
                    "2小时" -> 120
                    "3小时" -> 180
                    "30分钟" -> 30
                    else -> 60
                }
                onConfirm.invoke(title, description, startTime, durationMinutes)
            }
        }
    }
}
