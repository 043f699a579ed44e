/*
 * Binds the back camera once when run: it waits for the camera provider, publishes it to the
 * shared Compose state, builds a preview drawn into the given PreviewView and an analysis stage
 * that passes frames to a QrScanner on the given executor, then replaces any earlier bindings with
 * these two use cases tied to the lifecycle owner.
 */
package friends.ui

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import app.camera.QrScanner
import com.google.common.util.concurrent.ListenableFuture
import logging.AppLogger
import java.util.concurrent.ExecutorService

/**
 * 相机绑定任务
 *
 * 获取相机提供者，绑定预览与二维码图像分析。
 */
class CameraBindingTask(
    private val cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
    private val cameraProviderState: androidx.compose.runtime.MutableState<ProcessCameraProvider?>,
    private val lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    private val previewView: PreviewView,
    private val executor: ExecutorService,
    private val didScan: java.util.concurrent.atomic.AtomicBoolean,
    private val barcodeScanner: com.google.mlkit.vision.barcode.BarcodeScanner,
    private val ctx: Context,
    private val onQrScanned: (String) -> Unit
) : Runnable {

    override fun run() {
        // get() blocks the calling thread until the future completes and throws if it failed; it
        // sits outside the try, so that failure leaves run() instead of being logged.
        val cameraProviderLocal: ProcessCameraProvider = cameraProviderFuture.get()
        cameraProviderState.value = cameraProviderLocal

        val preview = Preview.Builder()
            .build()
            .also { it.setSurfaceProvider(previewView.surfaceProvider) }

        // 只分析最新一帧（STRATEGY_KEEP_ONLY_LATEST）；目标分辨率与目标宽高比不可同时设置，由 build() 检查
        val imageAnalysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
            .also { analysis ->
                // 注册分析器及其回调线程池；首次注册时激活分析
                analysis.setAnalyzer(executor, QrScanner(didScan, barcodeScanner, ctx, onQrScanned))
            }

        try {
            // Clearing earlier bindings first lets a repeated run bind again without leftover use
            // cases; a failure here or in binding is only logged and not rethrown.
            cameraProviderLocal.unbindAll()
            cameraProviderLocal.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageAnalysis)
        } catch (exc: Exception) {
            AppLogger.e(exc, "[ScanQr] Camera binding failed")
        }
    }
}
