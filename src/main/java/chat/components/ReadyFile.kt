package chat.components

import app.core.Attachment
import java.io.File

/** A file that is available locally, with its name, MIME type and source URL. */
data class ReadyFile(
    val file: File,
    val fileName: String,
    val mimeType: String,
    val fileUrl: String,
) : Attachment()
