/*
 * Builds the chat composer row from left to right: a voice toggle, then either a press-to-talk
 * button or a text field, an emoji-panel toggle, and finally either a send button or an attachment
 * button. MessageInputRow holds no state of its own. Every flag is a MutableState supplied by the
 * caller, and the click handlers flip these flags. showEmojiPicker chooses the middle control, and
 * inputFocusedState drives the emoji toggle. Recording is driven by building VoiceRecordingActions
 * on press and StopRecordingAction on release. The text field only reports edits through
 * onTextChange, so the caller must pass the updated text on the next build.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.ImeAction
import android.media.MediaRecorder
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.ui.unit.dp

/**
 * Used as the text field's maxLines, so the field grows to at most five visible lines.
 */
internal const val BUTTON_MAX_LINES = 5

/**
 * Plain values such as text, enabled and sending are read once at construction, so a fresh
 * instance is needed whenever they change. The MutableState parameters are shared with the caller,
 * and writes to them trigger recomposition.
 */
class MessageInputRow(
    private val enabled: Boolean,
    private val sending: Boolean,
    private val context: Context,
    private val controller: ActivityResultLauncher<String>,
    private val focusManager: FocusManager,
    private val onReactionClick: (String, Int) -> Unit,
    private val onFocusGained: () -> Unit,
    private val text: String,
    private val onSend: () -> Unit,
    private val onTextChange: (String) -> Unit,
    private val onAttachClick: () -> Unit,
    private val showEmojiPicker: MutableState<Boolean>,
    private val emojiInsertState: MutableState<Boolean>,
    private val inputFocusedState: MutableState<Boolean>,
    private val replyState: MutableState<String?>,
    private val editState: MutableState<MediaRecorder?>,
    private val pendingAttachmentsState: MutableState<Boolean>,
    private val attachmentMenuState: MutableState<Boolean>,
    private val selectedEmojiState: MutableIntState,
    private val showAttachments: Boolean
) {
    /**
     * Returns a new composable lambda on each call. Reading showEmojiPicker, inputFocusedState and
     * text inside it makes the row recompose when they change.
     */
    fun renderInput(): @Composable () -> Unit = {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A new ChatInputActions is built from the current state holders on every click and
            // invoked at once. Nothing is kept between clicks. The button is disabled while
            // sending.
            IconButton(
                onClick = {
                    ChatInputActions(
                        context,
                        focusManager,
                        showEmojiPicker,
                        emojiInsertState,
                        controller,
                        inputFocusedState
                    )()
                },
                modifier = Modifier.size(40.dp),
                enabled = enabled && !sending
            ) {
                // Receives the showEmojiPicker holder itself rather than its value, so the icon
                // can follow later changes.
                VoiceToggleIcon(
                    inputEnabled = enabled,
                    active = sending,
                    showEmojiPanel = showEmojiPicker
                )()
            }
            if (showEmojiPicker.value) {
                // The casts are needed because MutableState is invariant in its type parameter.
                // onTouch consumes every touch and stores whether the finger is above the cancel
                // line. For example, a y of -80 sets attachmentMenuState to true, while -20 sets
                // it to false.
                PressToTalkButton(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 4.dp),
                    onPressStart = {
                        // 开始录音：各状态按 VoiceRecordingActions 的槽位传入
                        @Suppress("UNCHECKED_CAST")
                        VoiceRecordingActions(
                            0,
                            context,
                            controller,
                            emojiInsertState as MutableState<Any?>,
                            replyState as MutableState<Any?>,
                            editState as MutableState<Any?>,
                            pendingAttachmentsState as MutableState<Any?>,
                            attachmentMenuState as MutableState<Any?>
                        )()
                    },
                    onPressEnd = {
                        StopRecordingAction(
                            pendingAttachmentsState,
                            attachmentMenuState,
                            editState,
                            replyState,
                            selectedEmojiState,
                            onReactionClick
                        )()
                    },
                    // 手指上滑超过 50 像素时松开即取消
                    onTouch = { attachmentMenuState.value = it.y < -50f; true },
                    enabled = enabled && !sending
                )
            } else {
                // Unlike the buttons, the field stays editable while sending and only follows
                // enabled. The Send IME action is ignored for blank text, which matches when the
                // send button is shown.
                BasicTextField(
                    value = text,
                    onValueChange = onTextChange,
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 4.dp)
                        .onFocusChanged {
                            // 输入框获得焦点时收起表情面板（inputFocusedState 即表情面板是否展开）.
                            // onFocusGained runs only when focus is gained, never on loss.
                            if (it.isFocused) {
                                inputFocusedState.value = false
                                // Runs after the panel flag is cleared, so the callback already
                                // sees the panel collapsed.
                                onFocusGained()
                            }
                        },
                    enabled = enabled,
                    textStyle = MaterialTheme.typography.bodyMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface
                    ),
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                    keyboardActions = KeyboardActions(
                        onSend = { if (text.isNotBlank()) onSend() }
                    ),
                    singleLine = false,
                    maxLines = BUTTON_MAX_LINES,
                    decorationBox = { innerTextField ->
                        InputHintContent(text)(innerTextField)
                    }
                )
            }
            // Closing the panel (true to false) changes nothing else. clearFocus makes
            // onFocusChanged report a loss of focus, which the text field ignores, so the panel
            // stays open until the field is focused again.
            IconButton(
                onClick = {
                    // 展开表情面板时退出语音模式并收起键盘
                    inputFocusedState.value = !inputFocusedState.value
                    if (inputFocusedState.value) {
                        // Turning this off swaps the press-to-talk button back to the text field.
                        showEmojiPicker.value = false
                        focusManager.clearFocus()
                    }
                },
                modifier = Modifier.size(40.dp),
                enabled = enabled && !sending
            ) {
                // Gets the inputFocusedState holder rather than its value, the same pattern used
                // for VoiceToggleIcon.
                EmojiToggleIcon(
                    enabled = enabled,
                    locked = sending,
                    emojiExpanded = inputFocusedState
                )
            }
            // 送信ボタン（Material3 Button）
            if (text.isNotBlank()) {
                // Shown only when the text has a non-whitespace character. For example, "  " shows
                // the attachment button instead. This button is gated only by enabled, not by
                // sending.
                Button(
                    onClick = onSend,
                    modifier = Modifier
                        .height(36.dp)
                        .widthIn(min = 56.dp),
                    enabled = enabled,
                    shape = RoundedCornerShape(18.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                        contentColor = MaterialTheme.colorScheme.onPrimary
                    ),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp)
                ) {
                    // Passes the Button's RowScope so the label can lay itself out inside the
                    // button's row.
                    SendButtonLabel.instance(this)
                }
            } else {
                // Order matters here: the panel flag and focus are cleared first, so onAttachClick
                // runs with both the emoji panel and the keyboard closed.
                IconButton(
                    onClick = {
                        // 打开附件面板前收起表情面板与键盘
                        inputFocusedState.value = false
                        focusManager.clearFocus()
                        onAttachClick()
                    },
                    modifier = Modifier.size(40.dp),
                    enabled = enabled && !sending
                ) {
                    // Receives showAttachments along with enabled and sending, so the icon can
                    // reflect whether the attachment panel is open.
                    MessageInputBarIcon(showAttachments, enabled, sending)
                }
            }
        }
    }
}
