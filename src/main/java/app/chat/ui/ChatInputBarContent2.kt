/*
 * Composable that passes each of its thirteen parameters, unchanged and in the same order, to
 * messageContextMenu. It adds no state or logic of its own.
 */
package app.chat.ui

import androidx.compose.runtime.Composable

@Composable
internal fun ChatInputBarContent2(isSending: Boolean, onSend: () -> Unit, showLinkPreview: Boolean, showOldExport: Boolean, onPickImage: () -> Unit, onPickVideo: () -> Unit, onTakePhoto: () -> Unit, onRecordAudio: () -> Unit, onOpenCamera: () -> Unit, onShowVoiceScreen: () -> Unit, onLocation: () -> Unit, onClearReply: () -> Unit, onDismissPreview: () -> Unit) { messageContextMenu(isSending, onSend, showLinkPreview, showOldExport, onPickImage, onPickVideo, onTakePhoto, onRecordAudio, onOpenCamera, onShowVoiceScreen, onLocation, onClearReply, onDismissPreview) }
