package com.garvira.zone.app.data.upload

import android.net.Uri

/**
 * TEMPORARY, group branch only: the media branch (issue 18) brings the real OSSUploadManager
 * (OSSUploadManager.kt + OSSUploadManager.2.kt). This file only carries the members the group code
 * calls so that branch builds on its own; delete it when the media branch is merged.
 */
class OSSUploadManager {
    interface UploadProgressCallback {
        fun onProgress(progress: Int)
    }

    class CancellationException : Exception("Upload cancelled")

    enum class FileType(val path: String) {
        IMAGE("image"),
        VIDEO("video"),
        AUDIO("audio"),
        FILE("file")
    }

    inner class UploadTask {
        suspend fun await(): String = throw UnsupportedOperationException("OSS upload comes with the media branch")

        fun cancel() = Unit
    }

    fun uploadFile(uri: Uri, fileType: FileType, onProgress: UploadProgressCallback? = null): UploadTask = UploadTask()
}
