/*
 * Downloads one chat file and mirrors its progress, result or failure into the view model's file
 * viewer state. When it finishes, it clears the view model's download job.
 */
package app.chat.ui

import chat.components.DownloadingState
import chat.components.ErrorResult
import chat.components.NotDownloadedFile
import chat.components.ReadyFile
import logging.AppLogger
import com.garvira.zone.app.data.download.FileDownloadManager
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.update
import java.util.concurrent.CancellationException

class ChatFileDownloader(private val viewModel: ChatViewModel, private val request: NotDownloadedFile) {
    suspend operator fun invoke() {
        try {
            // Progress is scaled to a percent and to an estimate of the bytes received. For
            // example, 0.5 of a 2000-byte file gives 50 and 1000. An unknown size counts as 0.
            val file = viewModel.fileDownloadManager.download(
                fileUrl = request.fileUrl,
                fileName = request.fileName,
                onProgress = { progress: Float ->
                    viewModel._uiState.update { it.copy(fileViewerState = DownloadingState((progress * 100).toInt(), request.fileName, request.fileSize, ((request.fileSize ?: 0L) * progress).toLong(), request.fileSize ?: 0L, request.fileUrl)) }
                }
            )
            viewModel._uiState.update { it.copy(fileViewerState = ReadyFile(file, request.fileName, FileDownloadManager.getMimeType(request.fileName), request.fileUrl)) }
        } catch (e: CancellationException) {
            // Cancellation only logs, so the viewer keeps its last downloading state.
            AppLogger.i("文件下载已取消")
        } catch (e: Exception) {
            AppLogger.e(e, "文件下载失败")
            viewModel._uiState.update { it.copy(fileViewerState = ErrorResult(e.message ?: "下载失败")) }
        } finally {
            // This runs after success, error and cancellation alike.
            viewModel.fileDownloadJob = null
        }
    }
}
