package chat.components

import app.core.Attachment

/**
 * Represents a file that has not been downloaded yet.
 */
data class NotDownloadedFile(
    val fileUrl: String,
    val fileName: String,
    val fileSize: Long?,
    val mimeType: String
) : Attachment()
