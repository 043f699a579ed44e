/*
 * Holds one download's progress as an Attachment value; toString prints the name Downloading with
 * every field instead of the class name.
 */
package chat.components

import app.core.Attachment

/**
 * File download progress
 */
data class DownloadingState(
    val progress: Int,
    val fileName: String,
    val fileSize: Long?,
    val downloadedBytes: Long,
    val totalBytes: Long,
    val fileUrl: String,
) : Attachment() {

    override fun toString(): String =
        "Downloading(progress=$progress, fileName=$fileName, fileSize=$fileSize, downloadedBytes=$downloadedBytes, totalBytes=$totalBytes, fileUrl=$fileUrl)"
}
