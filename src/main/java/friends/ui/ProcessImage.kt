package friends.ui

import android.content.Context
import androidx.annotation.OptIn
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageProxy
import app.scanner.ScanResultHandler
import com.google.android.gms.tasks.TaskExecutors
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.atomic.AtomicBoolean
import logging.AppLogger

/**
 * 分析一帧相机图像中的二维码。每条路径都会关闭 proxy：已识别过或没有图像时立即关闭，
 * 否则在识别任务完成后关闭。
 */
@OptIn(markerClass = [ExperimentalGetImage::class])
internal fun processImage(
    proxy: ImageProxy,
    didScan: AtomicBoolean,
    scanner: BarcodeScanner,
    ctx: Context,
    onQrScanned: (String) -> Unit
) {
    // Once didScan is set, frames are closed unprocessed.
    val media = proxy.image
    if (didScan.get() || media == null) {
        proxy.close()
        return
    }
    // The rotation is passed so the detector reads the frame upright.
    val input = InputImage.fromMediaImage(media, proxy.imageInfo.rotationDegrees)
    scanner.process(input)
        .addOnSuccessListener(TaskExecutors.MAIN_THREAD, ScanResultHandler(didScan, ctx, onQrScanned, 9))
        .addOnFailureListener(TaskExecutors.MAIN_THREAD) { e -> AppLogger.w(e, "[QrScanner] Barcode scan failed") }
        // Closing only after the task completes keeps the media image open while the scanner
        // still reads it.
        .addOnCompleteListener { proxy.close() }
}
