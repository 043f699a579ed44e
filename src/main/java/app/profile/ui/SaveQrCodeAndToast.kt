/*
 * Saves a bitmap to the gallery on the IO dispatcher, then shows a short toast with the outcome.
 */
package app.profile.ui

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 保存二维码到相册并显示 Toast
 */
suspend fun saveQrCodeAndToast(context: Context, bitmap: android.graphics.Bitmap) {
    val success = withContext(Dispatchers.IO) {
        saveBitmapToGalleryInternal(context, bitmap)
    }
    // Runs after withContext returns, back on the calling dispatcher.
    android.widget.Toast.makeText(
        context,
        if (success) "二维码已保存" else "保存失败",
        android.widget.Toast.LENGTH_SHORT
    ).show()
}
