/*
 * Resending uses the view model's shared state. It uses the message repository, a pending row
 * keyed by a millisecond tempId, and the activeUploadTasks and uploadProgress maps, which are also
 * keyed by that tempId. Both map entries are removed on every exit path once the upload settles.
 */
package app.chat.ui

import android.net.Uri
import app.guard.AppUtils
import logging.AppLogger
import com.garvira.zone.app.data.remote.dto.response.ApiException
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

/**
 * Resends a failed media message: replaces it with a new pending message, uploads the file again
 * and sends it with the uploaded URL. A failed or cancelled resend marks the pending message failed.
 */
class ResendMediaUploadAction(
    private val viewModel: ChatViewModel,
    private val message: Message,
    private val mediaType: String,
    private val uri: Uri,
    private val fileType: OSSUploadManager.FileType,
) {
    suspend operator fun invoke() {
        // The old row is deleted before the pending one is inserted, so the chat does not show the
        // failed copy next to its replacement.
        viewModel.messageRepository.deleteMessage(message.id)
        // Wall-clock milliseconds serve as the temporary id for the pending row, the upload task
        // and the progress entry.
        val tempId = System.currentTimeMillis()
        // The pending row still carries the old fileUrl; only the send below uses the newly
        // uploaded URL.
        viewModel.sendMessageUseCase.insertPendingMessage(
            tempId = tempId, conversationId = message.conversationId,
            messageType = mediaType, content = message.content, fileUrl = message.fileUrl,
            fileName = message.fileName, fileSize = message.fileSize, duration = message.duration,
        )
        try {
            val task = viewModel.ossUploadManager.uploadFile(
                uri, fileType, UploadProgressListener(viewModel, tempId, 0),
            )
            // Stored before awaiting, so the running task can be found by tempId while the upload
            // is in flight.
            viewModel.activeUploadTasks[tempId] = task
            val ossUrl = task.await()
            viewModel.activeUploadTasks.remove(tempId)
            viewModel.uploadProgress.update { it - tempId }
            AppLogger.i("[ChatVM] Resend upload completed: $ossUrl")
            val sendResult = viewModel.sendMessageUseCase.sendWithTempId(
                tempId = tempId, conversationId = message.conversationId,
                messageType = mediaType, content = message.content, fileUrl = ossUrl,
                fileName = message.fileName, fileSize = message.fileSize, duration = message.duration,
            )
            // A failure returned in the Result is reported here rather than thrown, so the catch
            // blocks below never mark the row failed for it.
            sendResult.exceptionOrNull()?.let { error ->
                val apiException = error as? ApiException
                // code stays null when the error is not an ApiException.
                val code = apiException?.code
                AppLogger.e(error, "[ChatVM] Resend media rejected: type=$mediaType code=$code")
                viewModel.handleSendError(error)
                viewModel._uiState.update {
                    it.copy(errorMessage = AppUtils.userMessage(error))
                }
            }
        } catch (_: OSSUploadManager.CancellationException) {
            // The upload manager's own cancellation is caught ahead of the general case and ends
            // as a failed resend, not as a coroutine cancellation.
            AppLogger.w("[ChatVM] Resend upload cancelled for tempId=$tempId")
            viewModel.activeUploadTasks.remove(tempId)
            viewModel.uploadProgress.update { it - tempId }
            viewModel.messageRepository.markMessageFailed(tempId)
        } catch (e: Exception) {
            AppLogger.e(e, "[ChatVM] Resend upload failed for tempId=$tempId")
            viewModel.activeUploadTasks.remove(tempId)
            viewModel.uploadProgress.update { it - tempId }
            // Coroutine cancellation is rethrown after cleanup so the caller's scope still
            // cancels; markMessageFailed is then skipped.
            if (e is CancellationException) throw e
            viewModel.messageRepository.markMessageFailed(tempId)
        }
    }
}
