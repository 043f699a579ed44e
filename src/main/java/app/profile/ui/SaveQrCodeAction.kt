/*
 * Saves a bitmap as a PNG in the shared Pictures/SecureZoneQRCodes folder and returns whether the
 * write succeeded. Below API 29 it writes a file directly. From API 29 it inserts a MediaStore
 * entry marked pending, streams the PNG into it, then clears the flag. The outer runCatching turns
 * any thrown exception into false.
 */
package app.profile.ui

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

private class SaveQrCodeAction(
    private val context: Context,
    private val bitmap: Bitmap,
) {
    suspend fun invoke(): Boolean = runCatching {
        // The millisecond timestamp keeps names distinct unless two saves land in the same
        // millisecond.
        val fileName = "qr_${System.currentTimeMillis()}.png"

        // Android 9 (API 28) 及以下：使用 DIRECTORY_PICTURES 直接保存
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val secureZoneDir = File(picturesDir, "SecureZoneQRCodes")
            if (!secureZoneDir.exists()) {
                // The result of mkdirs is ignored. If the folder can't be created, outputStream
                // throws and runCatching yields false.
                secureZoneDir.mkdirs()
            }
            val file = File(secureZoneDir, fileName)
            file.outputStream().use { output ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
            }
            return true
        }

        // Android 10+ (API 29+)：使用 MediaStore
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/SecureZoneQRCodes")
            // A pending entry stays hidden from other apps until IS_PENDING is reset to 0 after
            // the write.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }

        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            ?: return false

        return try {
            // use returns compress's Boolean, so the elvis branch fires only when the resolver
            // gives no stream.
            resolver.openOutputStream(uri)?.use { output ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
            } ?: return false

            contentValues.clear()
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(uri, contentValues, null, null)
            true
        } catch (_: Exception) {
            // Removes the partly written entry so that no pending item is left behind.
            resolver.delete(uri, null, null)
            false
        }
    }.getOrDefault(false)
}
