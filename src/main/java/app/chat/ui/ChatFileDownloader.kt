package app.chat.ui

import com.garvira.zone.app.chat.components.FileDownloadAction
import logging.AppLogger
import com.garvira.zone.app.data.download.FileDownloadManager
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.update
import java.util.concurrent.CancellationException

class ChatFileDownloader(private val viewModel: ChatViewModel, private val request: FileDownloadAction.NotDownloadedFile) {
    suspend operator fun invoke() {
        try {
            val file = viewModel.downloadManager.download(
                fileUrl = request.fileUrl,
                fileName = request.fileName,
                onProgress = { progress: Float ->
                    viewModel.uiStateFlow.update { it.copy(attachment = FileDownloadAction.ProgressDownload(progress)) }
                }
            )
            // MIME type is derived from the file name, not from the downloaded content.
            viewModel.uiStateFlow.update { it.copy(attachment = FileDownloadAction.ReadyFile(file, request.fileName, FileDownloadManager.getMimeType(request.fileName), request.fileUrl)) }
        } catch (e: CancellationException) {
            // Cancellation is logged only, so attachment keeps its last progress value.
            AppLogger.i("文件下载已取消")
        } catch (e: Exception) {
            AppLogger.e(e, "文件下载失败")
            // Falls back to a fixed text when the exception carries no message.
            viewModel.uiStateFlow.update { it.copy(attachment = FileDownloadAction.ErrorResult(e.message ?: "下载失败")) }
        } finally {
            // Cleared on success, failure and cancellation alike.
            viewModel.activeDownload = null
        }
    }
}
