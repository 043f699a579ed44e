/*
 * Looks up the display name and size of a picked Uri, preferring a ContentResolver query. It falls
 * back to the file at uri.path only when the query returns no cursor. Missing or null columns give
 * null fields. An empty cursor, a missing file or any exception gives null overall.
 */
package com.garvira.zone.app.util

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

/**
 * 选取文件的信息（文件名、大小），从 ContentResolver 查询。
 */
object FilePickerHelper {

    data class FileInfo(val name: String?, val size: Long?)

    fun getFileInfo(context: Context, uri: Uri): FileInfo? {
        return try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use { cursor ->
                if (!cursor.moveToFirst()) return null
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                FileInfo(
                    name = if (nameIndex >= 0 && !cursor.isNull(nameIndex)) cursor.getString(nameIndex) else null,
                    size = if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) cursor.getLong(sizeIndex) else null
                )
            } ?: uri.path?.let { path ->
                // file:// 之类没有 ContentProvider 的 uri
                val file = java.io.File(path)
                if (file.exists()) FileInfo(file.name, file.length()) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
