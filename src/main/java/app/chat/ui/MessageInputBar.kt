/*
 * Builds a chat input area in Jetpack Compose: a column that stacks an upload progress strip, an
 * emoji panel and a recording overlay above the text row, each shown only while its state asks for
 * it. MessageInputBar owns the remembered state (picker visibility, microphone permission,
 * recording flags, level, file path, recorder) and passes the state holders themselves to helpers,
 * so those helpers can both read and write them. An effect keyed on the recording flag restarts
 * the recording loop each time the flag flips, and two disposal effects clean up the file and the
 * recorder when the bar leaves composition. PressToTalkButton turns raw touch events into press
 * start and end callbacks, RecordingOverlay shows the level or a cancel hint, and
 * deleteRecordingFile removes a file by path.
 */
package app.chat.ui

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.view.MotionEvent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import java.io.File
import logging.AppLogger
import kotlin.collections.emptyList

// 输入框容器背景色
val InputBarColor = Color(0xFFF2F2F2)

@Composable
fun MessageInputBar(
    inputValue: String,
    onInputChange: (String) -> Unit,
    onSendClick: () -> Unit,
    onAttachmentClick: () -> Unit,
    isSending: Boolean = false,
    onEmojiSelected: (String) -> Unit = {},
    isBusy: Boolean = false,
    canRecord: Boolean = true,
    attachments: List<String> = emptyList(), // 最近使用的表情
    uploadProgress: Int = 0, // 0 for 未上传/无需显示，1-99 表示上传中，100 表示完成（由指令栏自行隐藏）
    onRecordStart: () -> Unit = {},
    onRecordEnd: () -> Unit = {},
    onRecordResult: (String, Int) -> Unit = { _, _ -> }
) {
    // Each flag is kept both as a State holder and as a delegated var. The holder goes to children
    // that must write it, and the var is read here so that any change recomposes this bar.
    val showEmojiPickerState = remember { mutableStateOf(false) }
    var showEmojiPicker by showEmojiPickerState
    val showPermissionRationaleState = remember { mutableStateOf(false) }
    var showPermissionRationale by showPermissionRationaleState

    val focusManager = LocalFocusManager.current
    val context = LocalContext.current

    // remember has no keys, so the permission is checked only once, on first composition. After
    // that it changes only through the launcher callback below.
    val hasPermissionState = remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED
        )
    }
    var hasPermission by hasPermissionState

    // 录音权限启动器
    val requestPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted: Boolean ->
        hasPermission = granted
        // A denial raises the rationale flag. A grant leaves that flag as it was, so it is not
        // cleared here.
        if (!granted) showPermissionRationale = true
    }

    // 录音状态管理
    val isRecordingState = remember { mutableStateOf(false) }
    var isRecording by isRecordingState
    val willCancelState = remember { mutableStateOf(false) }
    var willCancel by willCancelState
    val recordLevelState = remember { mutableIntStateOf(0) }
    var recordLevel by recordLevelState
    val recordingPathState = remember { mutableStateOf<String?>(null) }
    var recordingPath by recordingPathState
    val mediaRecorderState = remember { mutableStateOf<MediaRecorder?>(null) }
    var lastRecordingPath by remember { mutableStateOf<String?>(null) }

    // 随录音状态变化执行录音流程
    LaunchedEffect(isRecording) {
        recordingTimerLoop(
            isRecordingState,
            recordLevelState,
            mediaRecorderState,
            recordingPathState,
            onRecordResult
        )
    }

    // 离开组合时删除录音文件
    DisposableEffect(Unit) {
        onDispose {
            // Reading through the delegate at disposal time gives the path held then, not the one
            // from first composition. A null path deletes nothing.
            deleteRecordingFile(recordingPath)
        }
    }
    // 离开组合时停止并释放录音器
    DisposableEffect(Unit) { RecorderDisposable(mediaRecorderState, 0) }

    Column(
        verticalArrangement = Arrangement.Top
    ) {
        // 上传进度指令栏（位于输入框上方），如果 0 或 100 则自动隐藏
        if (uploadProgress in 1..99) {
            // Both 0 and 100 fall outside 1..99, so the strip appears only for values in between.
            // For example, 100 removes it at once.
            Surface(
                color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f)
            ) {
                // The trailing () invokes the value UploadProgressBar returns, with no arguments.
                UploadProgressBar(
                    percent = uploadProgress,
                    onCancel = onRecordStart
                )()
            }
        }

        // 表情选择面板
        if (showEmojiPicker) {
            EmojiPickerViews.emojiPicker(
                onEmojiSelected,
                attachments
            )
        }

        // 录音状态浮层
        if (isRecording) {
            // Placed after the emoji panel and before the input surface, so while recording the
            // overlay sits directly above the text row.
            RecordingOverlay(
                willCancel = willCancel,
                level = recordLevel
            )
        }

        // 输入框容器
        Surface(
            tonalElevation = 3.dp,
            color = InputBarColor
        ) {
            // The builder receives the same holders remembered above, so any writes it makes to
            // them recompose this Column's sections. renderInput() is called and its result is
            // then invoked.
            MessageInputRow(
                enabled = canRecord,
                sending = isBusy,
                context = context,
                controller = requestPermissionLauncher,
                focusManager = focusManager,
                onReactionClick = onRecordResult,
                onFocusGained = onRecordEnd,
                text = inputValue,
                onSend = onSendClick,
                onTextChange = onInputChange,
                onAttachClick = onAttachmentClick,
                showEmojiPicker = showPermissionRationaleState,
                emojiInsertState = hasPermissionState,
                inputFocusedState = showEmojiPickerState,
                replyState = recordingPathState,
                editState = mediaRecorderState,
                pendingAttachmentsState = isRecordingState,
                attachmentMenuState = willCancelState,
                selectedEmojiState = recordLevelState,
                showAttachments = showEmojiPicker
            ).renderInput()()
        }
    }
}

/**
 * 按住说话按钮：组件化，内部管理按下状态与拖动位置。
 * @param enabled 是否允许使用
 * @param onPressStart 开始录音回调
 * @param onPressEnd 结束录音回调
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun PressToTalkButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onPressStart: () -> Unit,
    onPressEnd: () -> Unit,
    onTouch: (MotionEvent) -> Boolean
) {
    // pressed alone drives the background colour and the tip text. It is set only by the touch
    // handler below.
    var pressed by remember { mutableStateOf(false) }
    // Holds the last vertical touch position and is reset to 0 on each new press.
    val dragOffsetState = remember { mutableFloatStateOf(0f) }
    val bg = if (pressed) MaterialTheme.colorScheme.surfaceContainerHighest else MaterialTheme.colorScheme.surfaceContainerHigh
    Box(
        modifier = modifier
            .height(48.dp)
            .background(bg, RoundedCornerShape(8.dp))
            .pointerInteropFilter { event ->
                if (!enabled) return@pointerInteropFilter false
                // actionMasked strips the pointer index bits, so multi-pointer variants of these
                // actions still match.
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        pressed = true
                        dragOffsetState.floatValue = 0f
                        onPressStart()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Only y is recorded, and it is overwritten on every move event.
                        dragOffsetState.floatValue = event.y
                    }
                    // CANCEL is handled like UP, so onPressEnd still fires when the gesture is
                    // taken away before release.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        pressed = false
                        onPressEnd()
                    }
                }
                onTouch(event)
                // While enabled, every event is consumed regardless of what onTouch returns, so
                // the rest of the gesture keeps arriving here. When disabled, the earlier false
                // return skips both the callbacks and onTouch.
                true
            },
        contentAlignment = Alignment.Center
    ) {
        val tipText = if (pressed) "松开 发送" else "按住 说话"
        Text(
            text = tipText,
            // 语音按钮文字使用 onSurface 保证可读
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

/**
 * 录音状态浮层：上滑取消时使用错误色背景。
 */
@Composable
fun RecordingOverlay(
    level: Int,
    willCancel: Boolean
) {
    // willCancel takes precedence over the level for both the colour and the text.
    val bg = if (willCancel) MaterialTheme.colorScheme.errorContainer else MaterialTheme.colorScheme.surfaceContainerHighest
    Surface(
        color = bg,
        tonalElevation = 4.dp
    ) {
        // With no cancel pending, a level of 5 is shown as 5 followed by a double-quote mark.
        Text(
            text = if (willCancel) "松开 取消" else "$level\""
        )
    }
}

/**
 * A null path does nothing. File.delete reports failure by returning false, which is ignored here,
 * so the catch only logs exceptions that delete actually throws.
 */
fun deleteRecordingFile(path: String?) {
    path?.let {
        try {
            File(it).delete()
        } catch (e: Exception) {
            AppLogger.e(e, "[VoiceInput] Failed to delete file: $it")
        }
    }
}
