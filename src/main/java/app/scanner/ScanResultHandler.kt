/*
 * Picks the first barcode with a non-blank raw value and lets only the first such result through
 * the shared flag. It runs onQrScanned on the context's main thread.
 */
package app.scanner

import android.content.Context
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.OnSuccessListener
import com.google.mlkit.vision.barcode.common.Barcode
import java.util.concurrent.atomic.AtomicBoolean
import logging.AppLogger

/**
 * 扫码成功回调（kind 9）：取第一个非空的原始值，只放行第一次识别结果，
 * 并把回调投递到 ctx 的主线程执行器上。
 */
class ScanResultHandler(
    private val didScan: AtomicBoolean,
    private val ctx: Context,
    private val onQrScanned: (String) -> Unit,
    private val kind: Int
) : OnSuccessListener<List<Barcode>> {

    override fun onSuccess(barcodes: List<Barcode>) {
        val s = barcodes.asSequence().mapNotNull { it.rawValue?.takeIf { value -> value.isNotBlank() } }.firstOrNull()
        // compareAndSet lets only one detection win even when frames arrive concurrently; later
        // ones are dropped.
        if (s != null && didScan.compareAndSet(false, true)) {
            AppLogger.i("[ScanQr] QR raw value: $s")
            ContextCompat.getMainExecutor(ctx).execute { onQrScanned(s) }
        }
    }
}
