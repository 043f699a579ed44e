/*
 * Reads the video's metadata on the IO dispatcher, then passes its name, size, duration, width and
 * height, together with the URI, to uploadFile as a video-type message. Extraction must finish
 * before the upload, because the upload uses its fields.
 */
package app.chat.ui

import android.net.Uri
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 提取视频元数据并上传到 OSS
 */
internal suspend fun ChatViewModel.uploadVideoJob(videoUri: Uri) {
        // withContext suspends until extraction returns. If extraction throws, the exception
        // propagates and no upload starts.
        val metadata = withContext(Dispatchers.IO) {

            // 提取视频文件的元数据
            extractVideoMetadata(

                // 获取应用程序上下文
                context = context,
                // 视频文件的 Uri
                uri = videoUri
            )
        }
        // 上传视频到 OSS (使用已检测的元数据)
        uploadFile(
            // 视频文件的 Uri
            uri = videoUri,
            // 文件类型为视频
            fileType = OSSUploadManager.FileType.VIDEO,
            // 消息类型
            messageType = "video",
            // 文件名
            fileName = metadata.fileName,
            // 文件尺寸
            fileSize = metadata.fileSize,
            // 视频时长
            duration = metadata.duration,
            // 视频宽度
            width = metadata.width,
            // 视频高度
            height = metadata.height
        )
}
