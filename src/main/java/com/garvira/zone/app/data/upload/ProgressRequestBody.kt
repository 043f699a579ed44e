/*
 * Wraps another request body, passing its length and content type through unchanged, and counts
 * bytes as that body writes them, reporting a whole-number percentage to an optional callback
 * after each chunk.
 */
package com.garvira.zone.app.data.upload

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

internal class ProgressRequestBody(
    private val delegate: RequestBody,
    val onProgress: OSSUploadManager.UploadProgressCallback?,
) : RequestBody() {
    override fun contentLength(): Long = delegate.contentLength()
    override fun contentType(): MediaType? = delegate.contentType()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var bytesWritten = 0L

        val progressSink = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                bytesWritten += byteCount
                if (total > 0) {
                    // Multiplies before dividing so Long division doesn't floor to 0, e.g. 250 of
                    // 1000 bytes gives 25; skipped when the length is zero or unknown (-1).
                    val progress = (bytesWritten * 100 / total).toInt()
                    onProgress?.onProgress(progress)
                }
            }
        }

        val bufferedSink = progressSink.buffer()
        delegate.writeTo(bufferedSink)
        // Pushes bytes still held in the buffer through the counting sink so the last chunk gets
        // reported.
        bufferedSink.flush()
    }
}
