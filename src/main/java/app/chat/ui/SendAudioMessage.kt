/*
 * Sends a recorded audio file as a chat message. It inserts a pending local message under a
 * temporary id, uploads the file while reporting progress, and then sends the message with the
 * upload result. The temporary id keys the pending message, the active upload task and the
 * progress entry, and both the success path and the exception path remove the task and progress
 * entries.
 */
package app.chat.ui

import app.guard.AppUtils
import logging.AppLogger
import com.garvira.zone.app.data.remote.dto.response.ApiException
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.update

/** 发送语音消息 */
internal suspend fun sendAudioMessage(
    viewModel: ChatViewModel, filePath: String, audioFile: java.io.File,
    conversationId: Long, durationSeconds: Int, fileUri: android.net.Uri
) {
    val tempId = System.currentTimeMillis()
    // The pending message points at the local file until the upload finishes.
    viewModel.sendMessageUseCase.insertPendingMessage(tempId, conversationId, "audio", "", "file://$filePath", fileName = audioFile.name, fileSize = audioFile.length(), duration = durationSeconds)
    try {
        val task = viewModel.ossUploadManager.uploadFile(fileUri, OSSUploadManager.FileType.AUDIO,
            UploadProgressListener(viewModel, tempId, 1))
        // The task is registered before awaiting, so the in-flight upload can be found by its
        // temporary id.
        viewModel.activeUploadTasks[tempId] = task
        val result = task.await()
        viewModel.activeUploadTasks.remove(tempId); viewModel.uploadProgress.update { it - tempId }
        AppLogger.i("[ChatVM] Audio uploaded: $result")
        viewModel.sendMessageUseCase.sendWithTempId(tempId, conversationId, "audio", "", result, fileName = audioFile.name, fileSize = audioFile.length(), duration = durationSeconds)
            .onFailure { e -> AppLogger.e(e, "[ChatVM] Audio send rejected: code=${(e as? ApiException)?.code}")
                viewModel.handleSendError(e); viewModel._uiState.update { it.copy(errorMessage = AppUtils.userMessage(e)) }
            }
    } catch (e: Exception) {
        AppLogger.e(e, "[ChatVM] Audio send failed")
        viewModel.activeUploadTasks.remove(tempId); viewModel.uploadProgress.update { it - tempId }
        // Only an exception marks the pending message as failed. A rejected send is instead
        // reported through handleSendError and the UI state's error message.
        viewModel.messageRepository.markMessageFailed(tempId)
    }
}
