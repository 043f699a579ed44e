/*
 * Uploads a picked file for a group in two stages: the file goes to object storage through the
 * upload manager, then the returned URL is recorded with the group through a use case. Busy flag,
 * progress and the running task are kept on the view model while the upload runs. On success the
 * new file is put at the front of the file list. A failed record, a cancellation and any other
 * exception each end differently, and the finally block always resets the upload state.
 */
package app.group.ui

import logging.AppLogger
import android.net.Uri
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class UploadFileAction(
    private val viewModel: GroupViewModel,
    private val uri: Uri,
    private val fileType: OSSUploadManager.FileType,
    private val groupId: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val groupViewModel = viewModel
            groupViewModel.isUploadingState.value = true
            // Progress starts at 0 for each upload; the callback below overwrites it with each
            // reported value.
            groupViewModel.uploadProgressState.value = 0
            val fileName = groupViewModel.getDisplayName(this.uri)
            val fileSize = groupViewModel.getFileSize(this.uri)
            val mimeType = groupViewModel.getMimeType(this.uri)
            val uploadTask = groupViewModel.ossUploadManager.uploadFile(
                this.uri,
                this.fileType,
                object : OSSUploadManager.UploadProgressCallback {
                    override fun onProgress(progress: Int) {
                        viewModel.uploadProgressState.value = progress
                    }
                }
            )
            // Held on the view model only while awaited; it is nulled right after and again in
            // finally, so a failed await cannot leave it set.
            groupViewModel.uploadTask = uploadTask
            val fileUrl = uploadTask.await()
            groupViewModel.uploadTask = null
            val result = groupViewModel.uploadGroupFileUseCase.invoke(
                groupId,
                fileName,
                fileUrl,
                fileSize,
                mimeType
            )
            if (result.isSuccess) {
                val file = result.getOrThrow()
                AppLogger.i("[GroupVM] File uploaded: ${file.name}")
                // Prepends: an existing list [b, c] becomes [new, b, c].
                groupViewModel.filesState.update { files ->
                    listOf(file) + files
                }
                groupViewModel.groupDetailState.update { state -> state.copy(operationSuccess = true) }
            }
            val error = result.exceptionOrNull()
            if (error != null) {
                // Here the storage upload has already succeeded, so the message says the file was
                // uploaded but recording failed.
                AppLogger.e("[GroupVM] Record file failed: ${error.message}")
                groupViewModel.groupDetailState.update { state ->
                    state.copy(error = "文件已上传但记录失败: ${error.message}")
                }
                return
            }
        } catch (_: OSSUploadManager.CancellationException) {
            AppLogger.i("[GroupVM] File upload cancelled")
        } catch (e: Exception) {
            AppLogger.e(e, "[GroupVM] Upload file exception")
            viewModel.groupDetailState.update { state ->
                state.copy(error = "上传失败: ${e.message}")
            }
        } finally {
            viewModel.isUploadingState.value = false
            viewModel.uploadProgressState.value = 0
            viewModel.uploadTask = null
        }
    }
}
