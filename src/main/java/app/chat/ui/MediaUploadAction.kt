/*
 * Sends a media message by showing it locally first, then uploading the file, then sending it with
 * the uploaded URL. A pending message is inserted under a time-based temp id with the local Uri as
 * its file URL, and reply state is cleared. The upload task is kept in activeUploadTasks under
 * that id while it is awaited. Every path removes the task and its progress entry. Failed or
 * cancelled uploads mark the message failed, but coroutine cancellation is rethrown instead.
 */
package app.chat.ui

import android.net.Uri
import app.guard.AppUtils

import com.garvira.zone.app.data.remote.dto.response.ApiException
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.presentation.chat.ChatViewModel

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

import logging.AppLogger

class MediaUploadAction(
    private val viewModel: ChatViewModel,
    private val conversationId: Long,
    private val mediaType: String,
    private val uri: Uri,
    private val text: String?,
    private val fileSize: Long?,
    private val width: Int?,
    private val height: Int?,
    private val duration: Int?,
    private val fileType: OSSUploadManager.FileType
) {
    suspend operator fun invoke() {
        // Local id for the pending message until the upload and send finish.
        val tempId = System.currentTimeMillis()
        viewModel.sendMessageUseCase.insertPendingMessage(
            tempId = tempId, conversationId = conversationId, messageType = mediaType,
            content = text ?: "",
            fileUrl = uri.toString(),
            fileName = text, fileSize = fileSize, width = width, height = height, duration = duration
        )
        viewModel._uiState.update { it.copy(replyingTo = null) }
        try {
            // The task is stored before await, so it stays in activeUploadTasks for the whole
            // upload.
            val ossUrl = viewModel.ossUploadManager.uploadFile(
                uri, fileType, UploadProgressListener(viewModel, tempId, 2)
            ).also { viewModel.activeUploadTasks[tempId] = it }.await()
            viewModel.activeUploadTasks.remove(tempId)
            viewModel.uploadProgress.update { it - tempId }
            AppLogger.i("[ChatVM] File uploaded: $ossUrl")

            // The same temp id is passed so the send replaces the pending entry's local Uri with
            // the remote URL.
            viewModel.sendMessageUseCase.sendWithTempId(
                tempId = tempId, conversationId = conversationId, messageType = mediaType,
                content = text ?: "",
                fileUrl = ossUrl,
                fileName = text, fileSize = fileSize, width = width, height = height, duration = duration
            ).onFailure { ex ->
                val errCode = when (ex) {
                    is ApiException -> ex.code
                    else -> null
                }
                // A rejected send is logged and reported, but this block does not call
                // markMessageFailed; the code is logged only for ApiException and is null
                // otherwise.
                AppLogger.e(ex, "[ChatVM] Media send rejected: type=$mediaType code=$errCode")
                viewModel.handleSendError(ex)
                viewModel._uiState.update { it.copy(errorMessage = AppUtils.userMessage(ex)) }
            }
        } catch (e: OSSUploadManager.CancellationException) {
            // The upload manager's own cancellation is caught before the general handler, so it is
            // logged only as a warning but still marks the message failed.
            AppLogger.w("[ChatVM] Upload cancelled for tempId=$tempId")
            viewModel.activeUploadTasks.remove(tempId)
            viewModel.uploadProgress.update { it - tempId }
            viewModel.messageRepository.markMessageFailed(tempId)
        } catch (e: Exception) {
            AppLogger.e(e, "[ChatVM] Upload failed for tempId=$tempId")
            viewModel.activeUploadTasks.remove(tempId)
            viewModel.uploadProgress.update { it - tempId }
            // Coroutine cancellation is rethrown after cleanup, so it reaches the caller and the
            // message is not marked failed.
            if (e is CancellationException) throw e
            viewModel.messageRepository.markMessageFailed(tempId)
        }
    }
}
