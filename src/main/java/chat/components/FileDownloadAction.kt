package chat.components

import java.io.File

/**
 * 文件查看器的状态：未下载、下载中、已就绪、失败。
 */
sealed class FileDownloadAction {
    data class NotDownloadedFile(
        val fileUrl: String,
        val fileName: String,
        val fileSize: Long?,
        val mimeType: String,
    ) : FileDownloadAction()

    data class DownloadingState(
        val fileUrl: String,
        val fileName: String,
        val fileSize: Long?,
        val progress: Int,
        val downloadedBytes: Long,
        val totalBytes: Long,
    ) : FileDownloadAction()

    data class ReadyFile(
        val file: File,
        val fileName: String,
        val mimeType: String,
        val fileUrl: String,
    ) : FileDownloadAction()

    data class ErrorResult(val message: String) : FileDownloadAction()
}

/** 保存到下载目录的结果 */
enum class FileDownloadResult { SUCCESS, FAILED }
