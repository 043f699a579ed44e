package com.garvira.zone.app.util

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

/**
 * 选中文件的信息：名称和大小取自 ContentResolver，读不到时为 null。
 */
object FilePickerHelper {

    data class FileInfo(val name: String?, val size: Long?)

    /** Returns null when the uri cannot be queried. */
    fun getFileInfo(context: Context, uri: Uri): FileInfo? = try {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use { cursor ->
            if (!cursor.moveToFirst()) return@use null
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            FileInfo(
                name = if (nameIndex >= 0 && !cursor.isNull(nameIndex)) cursor.getString(nameIndex) else null,
                size = if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) cursor.getLong(sizeIndex) else null
            )
        }
    } catch (e: Exception) {
        null
    }
}
