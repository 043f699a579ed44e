/*
 * Uploads one picked file through the view model's OSS upload manager and mirrors each stage in
 * the mailbox state. It first marks uploading at zero with the new name, then streams progress,
 * then records the URL or clears the attachment and stores an error.
 */
package app.moments

import android.net.Uri
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import com.garvira.zone.app.data.upload.OSSUploadManager
import kotlinx.coroutines.flow.update

class UploadAttachmentCoroutine(
    private val viewModel: WorkBenchViewModel,
    private val uri: Uri,
    private val fileName: String,
) {

    suspend operator fun invoke() {
        val state = viewModel._mailboxState
        // Clearing attachmentUrl and error first keeps an earlier attachment or failure from
        // showing beside the new upload.
        state.update<ManagerMailboxUiState> { old ->
            old.copy(
                isUploading = true,
                uploadProgress = 0,
                attachmentName = fileName,
                attachmentUrl = null,
                error = null,
            )
        }
        try {
            val url = viewModel.ossUploadManager
                .uploadFile(uri, OSSUploadManager.FileType.FILE, OSSUploadManager.UploadProgressCallback { progress ->
                    state.update { it.copy(uploadProgress = progress) }
                })
                .await()
            state.update<ManagerMailboxUiState> { old ->
                old.copy(
                    isUploading = false,
                    uploadProgress = 100,
                    attachmentUrl = url,
                )
            }
        } catch (error: Exception) {
            // On failure the name is cleared as well, and a fixed fallback text is used when the
            // exception carries no message.
            state.update<ManagerMailboxUiState> { old ->
                old.copy(
                    isUploading = false,
                    uploadProgress = 0,
                    attachmentName = null,
                    attachmentUrl = null,
                    error = error.message ?: "附件上传失败",
                )
            }
        }
    }
}
