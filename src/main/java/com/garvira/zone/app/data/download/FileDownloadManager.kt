/*
 * Downloads a file over HTTP into a "downloads" folder under the app cache while reporting
 * progress, and copies a file into the public Downloads collection. download runs the blocking
 * OkHttp call and the stream copy on the IO dispatcher, returns the cached file and throws on
 * failure. saveToDownloads takes the MIME type from the file name's extension and passes it to
 * saveToDownloadsFromFile. That method writes through MediaStore on Android 10 and later and
 * copies into the public directory before that, returning false instead of throwing.
 */
package com.garvira.zone.app.data.download

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import logging.AppLogger
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 聊天文件下载：下载到应用缓存目录，并可另存到系统下载目录。
 */
@Singleton
class FileDownloadManager @Inject constructor(
    private val context: Context,
    private val okHttpClient: OkHttpClient,
) {

    /** 下载 fileUrl 到缓存目录下的 fileName，下载中回调 0..1 的进度 */
    suspend fun download(fileUrl: String, fileName: String, onProgress: (Float) -> Unit): File = withContext(Dispatchers.IO) {
        val dir = File(context.cacheDir, "downloads").apply { mkdirs() }
        // Only the text after the last '/' becomes the name, so "a/b.pdf" is written as "b.pdf"
        // directly in the folder, and a blank result becomes "file"; an existing file with that
        // name is overwritten.
        val target = File(dir, fileName.substringAfterLast('/').ifBlank { "file" })
        okHttpClient.newCall(Request.Builder().url(fileUrl).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            val body = response.body ?: throw IOException("Empty body")
            // contentLength is -1 when the size is unknown; then no progress is reported inside
            // the loop, only the final 1f.
            val total = body.contentLength()
            var read = 0L
            body.byteStream().use { input ->
                target.outputStream().use { output ->
                    val buffer = ByteArray(8 * 1024)
                    while (true) {
                        // Checked before each read, so cancelling the coroutine ends the copy with
                        // a CancellationException.
                        coroutineContext.ensureActive()
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        read += n
                        // For example, with total 32,768 and full 8 KB reads, the first call
                        // reports 8,192 / 32,768 = 0.25.
                        if (total > 0) onProgress(read.toFloat() / total)
                    }
                }
            }
        }
        // Sent after the loop so callers always end at 1f, including when the length was unknown.
        onProgress(1f)
        target
    }

    suspend fun saveToDownloads(file: File, fileName: String): Boolean =
        saveToDownloadsFromFile(file, fileName, getMimeType(fileName))

    /** 复制到系统下载目录；Android 10 起经 MediaStore 写入 */
    suspend fun saveToDownloadsFromFile(sourceFile: File, fileName: String, mimeType: String): Boolean = withContext(Dispatchers.IO) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                    put(MediaStore.Downloads.MIME_TYPE, mimeType)
                }
                // A null insert result or a null output stream returns false without copying.
                val uri = context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return@withContext false
                context.contentResolver.openOutputStream(uri)?.use { out -> sourceFile.inputStream().use { it.copyTo(out) } } ?: return@withContext false
            } else {
                @Suppress("DEPRECATION")
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
                // Uses the same name rule as download, replacing any file with that name in the
                // public folder.
                sourceFile.copyTo(File(dir, fileName.substringAfterLast('/').ifBlank { "file" }), overwrite = true)
            }
            true
        } catch (e: Exception) {
            AppLogger.e(e, "[FileDownload] Save to downloads failed: $fileName")
            false
        }
    }

    companion object {
        fun getMimeType(fileName: String): String {
            // "Report.PDF" gives "pdf" and its MIME type; "README" has no dot, gives an empty
            // extension and falls back to application/octet-stream.
            val ext = fileName.substringAfterLast('.', "").lowercase()
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "application/octet-stream"
        }
    }
}
