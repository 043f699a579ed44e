/*
 * Writes a bitmap as a PNG into a pictures subfolder and returns whether it worked. On Android Q
 * and later it goes through a pending MediaStore entry; older versions write a file into the
 * public pictures directory. Any exception thrown becomes false.
 */
package app.profile.ui

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * Saves the QR code bitmap to the gallery.
 * Called on the IO dispatcher.
 *
 * @param context Android context
 * @param bitmap The QR code bitmap to save
 * @return true if the bitmap was saved
 */
internal fun saveBitmapToGalleryInternal(context: Context, bitmap: Bitmap): Boolean {
    // The millisecond timestamp keeps names distinct between saves made at different times.
    val fileName = "qr_${System.currentTimeMillis()}.png"

    return runCatching {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/SecureZoneQRCodes")
                // IS_PENDING set to 1 hides the entry from other apps until the write below
                // finishes.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
            // A null URI means the insert failed, and return false exits the whole function.
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: return false

            return@runCatching try {
                context.contentResolver.openOutputStream(uri)?.use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                } ?: return false
                // Clearing values makes the update change only the pending flag, which makes the
                // image visible.
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                context.contentResolver.update(uri, values, null, null)
                true
            } catch (_: Exception) {
                // If the write throws, the half-made entry is deleted before reporting false.
                context.contentResolver.delete(uri, null, null)
                false
            }
        } else {
            @Suppress("DEPRECATION")
            val dir = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                ),
                "SecureZoneQRCodes"
            )
            // mkdirs also creates any missing parent folders before the file is opened.
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, fileName)
            file.outputStream().use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            true
        }
    }.getOrDefault(false)
}
