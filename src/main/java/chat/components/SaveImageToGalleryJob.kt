/*
 * Fetches an image over a URL connection, decodes it to a bitmap and stores it as a JPEG in the
 * shared image collection through MediaStore. save blocks on network and disk I/O. It returns
 * false when decoding or insertion yields null or when an exception is thrown, and it logs
 * exceptions with imageName.
 */
package chat.components

import android.content.ContentValues
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import logging.AppLogger
import java.net.URL

/**
 * Downloads the image at [url] and inserts it as a JPEG into the shared Pictures/SecureZone album.
 * Returns whether the image was saved.
 */
class SaveImageToGalleryJob(
    private val context: Context,
    private val url: String,
    private val imageName: String
) {
    fun save(): Boolean {
        return try {
            val conn = URL(url).openConnection()
            // Timeouts are in milliseconds: 15 s to connect and 30 s per read.
            conn.connectTimeout = 15000
            conn.readTimeout = 30000
            val stream = conn.getInputStream()
            // use closes the stream even if decoding throws. decodeStream returns null for data it
            // cannot decode.
            val bitmap = stream.use { BitmapFactory.decodeStream(it) }
            if (bitmap == null) return false
            val ts = System.currentTimeMillis()
            // The name comes from the clock, so ts 1234 gives IMG_1234.jpg; imageName plays no
            // part in it.
            val displayName = "IMG_" + ts + ".jpg"
            val cv = ContentValues()
            cv.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            cv.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            // On API 29 and later the row goes under Pictures/SecureZone and is marked pending,
            // which hides it from other apps while it is being written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/SecureZone")
                cv.put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
            val uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv)
            if (uri == null) return false
            val out = context.getContentResolver().openOutputStream(uri)
            if (out != null) {
                out.use { bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, it) }
            }
            // Resetting the pending flag makes the finished file visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                cv.clear()
                cv.put(MediaStore.MediaColumns.IS_PENDING, 0)
                context.getContentResolver().update(uri, cv, null, null)
            }
            // Frees the bitmap's pixel memory right after compression.
            bitmap.recycle()
            true
        } catch (e: Exception) {
            AppLogger.e(e, "Save image to gallery failed (" + imageName + ")")
            false
        }
    }
}
