/*
 * Runs camera frames through a barcode scanner until a scan succeeds, with the shared
 * AtomicBoolean acting as a done flag. Frames that arrive after the flag is set, or that have no
 * media image, are closed at once. Otherwise the success result goes to a ScanResultHandler and
 * failures are logged, both on the main thread, and the frame is closed only when the scanner task
 * completes.
 */
package app.camera

import android.content.Context
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import app.scanner.ScanResultHandler
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.atomic.AtomicBoolean
import logging.AppLogger

// Barcode analysis of camera frames: the scan-QR screen's ImageAnalysis.Analyzer.
class QrScanner(
    val first: Any, val second: Any, val third: Any, val fourth: Any
) : ImageAnalysis.Analyzer {

    /**
     * Every path closes imageProxy exactly once, which lets analysis go on receiving frames.
     */
    override fun analyze(imageProxy: ImageProxy) {
        val didScan = first as AtomicBoolean
        val barcodeScanner = second as BarcodeScanner
        val ctx = third as Context
        @Suppress("UNCHECKED_CAST")
        val onQrScanned = fourth as (String) -> Unit
        if (didScan.get()) {
            imageProxy.close()
        } else {
            val media = imageProxy.image
            if (media == null) {
                imageProxy.close()
            } else {
                val input = InputImage.fromMediaImage(
                    media,
                    imageProxy.imageInfo.rotationDegrees
                )
                @Suppress("UNCHECKED_CAST")
                val task = barcodeScanner.process(input) as Task<Any?>
                val resultHandler = ScanResultHandler(didScan, ctx, onQrScanned, 9)
                @Suppress("UNCHECKED_CAST")
                val successListener = resultHandler as OnSuccessListener<Any?>
                val executor = TaskExecutors.MAIN_THREAD
                task.addOnSuccessListener(executor, successListener)
                task.addOnFailureListener(executor, OnFailureListener { e -> AppLogger.w(e, "[QrScanner] Barcode scan failed") })
                // Closing in the complete listener, not right after process(), keeps the media
                // image valid while the scanner reads it.
                task.addOnCompleteListener { imageProxy.close() }
            }
        }
    }
}
