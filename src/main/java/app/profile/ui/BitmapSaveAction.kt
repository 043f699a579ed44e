/*
 * Each invoke launches a new coroutine on the given scope and returns at once: mode 0 runs
 * SaveQrCodeAction2, any other value runs saveQrCodeAndToast.
 */
package app.profile.ui

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 按 mode 在给定作用域中启动对应的位图保存任务
 */
private class BitmapSaveAction(
	private val scope: CoroutineScope,
	private val context: Context,
	private val bitmap: Bitmap,
	private val mode: Int
) : () -> Unit {
	override fun invoke() {
		when (mode) {
			0 -> scope.launch { SaveQrCodeAction2(context, bitmap) }
			else -> scope.launch { saveQrCodeAndToast(context, bitmap) }
		}
	}
}
