/*
 * Saves a QR bitmap to the gallery on the IO dispatcher, then toasts success or failure.
 */
package app.profile.ui

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

internal suspend fun SaveQrCodeAction2(context: Context, bitmap: Bitmap) {
    val saved = withContext(Dispatchers.IO) { saveBitmapToGalleryInternal(context, bitmap) }
    // Runs back on the caller's context.
    Toast.makeText(context, if (saved) "二维码已保存" else "保存失败", Toast.LENGTH_SHORT).show()
}
