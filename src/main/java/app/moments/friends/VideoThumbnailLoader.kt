package app.moments.friends

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import java.util.Locale
import logging.AppLogger

internal class VideoThumbnailLoader(
    private val context: Context,
    private val request: PublishMedia
) {
    /**
     * Reads a preview frame of the picked video, or returns null when it can't be read.
     * The data source depends on the (lower-cased) URI scheme: content URIs go through
     * the [Context], file URIs and URIs without a scheme through their path.
     */
    suspend fun load(): Bitmap? {
        val uri = request.uri
        val retriever = MediaMetadataRetriever()
        return try {
            // Lower-casing with Locale.ROOT lets upper-case schemes match, independent of the
            // device locale's casing rules.
            when (uri.scheme?.lowercase(Locale.ROOT)) {
                ContentResolver.SCHEME_CONTENT -> {
                    retriever.setDataSource(context, uri)
                }
                ContentResolver.SCHEME_FILE, null -> {
                    // Uses the URI path, or the whole URI string when it has no path.
                    retriever.setDataSource(uri.path ?: uri.toString())
                }
                else -> {
                    // Any other scheme is opened through the Context, the same way as content
                    // URIs.
                    retriever.setDataSource(context, uri)
                }
            }
            // On API 27 and up, the frames are scaled to fit 512 x 512; the start is tried only
            // when there is no frame near 1 second.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                retriever.getScaledFrameAtTime(1_000_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 512, 512)
                    ?: retriever.getScaledFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 512, 512)
            } else {
                // Frame times are in microseconds, so this asks for the sync frame nearest 1
                // second. If that is null, it asks for the one nearest the start.
                retriever.getFrameAtTime(1_000_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    ?: retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            }
        } catch (t: Throwable) {
            // Any failure, including from setDataSource, ends up as a logged warning and a null
            // thumbnail.
            AppLogger.w(t, "[Moments] Unable to create local video thumbnail: $uri")
            null
        } finally {
            // Failures while releasing the retriever are ignored.
            runCatching { retriever.release() }
        }
    }
}
