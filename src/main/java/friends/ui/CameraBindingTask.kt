package friends.ui

import adapter.AnalyzerWrapper
import android.content.Context
import camera.CameraSelector
import camera.FrameAnalyzer
import camera.ImageAnalysis
import camera.PreviewBuilder
import cameraconfig.ImageOptions
import cameraconfig.OptionsConfig
import cameraconfig.OutputOptions
import cameraprovider.CameraProvider
import cameraview.CameraPreviewView
import future.ProviderFuture
import logging.AppLogger
import java.util.concurrent.ExecutorService

/**
 * 相机绑定任务
 *
 * 获取相机提供者，绑定预览与二维码图像分析。
 */
class CameraBindingTask(
    private val cameraProviderFuture: ProviderFuture<CameraProvider>,
    private val cameraProviderState: androidx.compose.runtime.MutableState<CameraProvider?>,
    private val lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    private val previewView: CameraPreviewView,
    private val executor: ExecutorService,
    private val didScan: java.util.concurrent.atomic.AtomicBoolean,
    private val barcodeScanner: com.google.mlkit.vision.barcode.BarcodeScanner,
    private val ctx: Context,
    private val onQrScanned: (String) -> Unit
) : Runnable {

    override fun run() {
        val cameraProviderLocal: CameraProvider = cameraProviderFuture.get()
        // The provider is published before binding, so it is set even if binding later fails.
        cameraProviderState.value = cameraProviderLocal

        val preview = PreviewBuilder(3)
            .build()
            .also { it.setSurfaceProvider(previewView.surfaceProvider) }

        val analysisBuilder = PreviewBuilder(1)
        analysisBuilder.config.insertOption(ImageOptions.OPTION_STRATEGY, 0)

        // 目标分辨率与目标宽高比不可同时设置；缺失的选项读取时抛 IllegalArgumentException，视为未设置
        val aspectRatio = try {
            analysisBuilder.config.retrieveOption(OutputOptions.TARGET_ASPECT_RATIO)
        } catch (e: IllegalArgumentException) {
            null
        }
        if (aspectRatio != null) {
            val resolution = try {
                analysisBuilder.config.retrieveOption(OutputOptions.TARGET_RESOLUTION)
            } catch (e: IllegalArgumentException) {
                null
            }
            // This throw escapes run() before the binding try block, so no use case gets bound.
            if (resolution != null) {
                throw IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.")
            }
        }

        val imageAnalysis = ImageAnalysis(ImageOptions(OptionsConfig.from(analysisBuilder.config)))
            .also { analysis ->
                val analyzer = FrameAnalyzer { proxy ->
                    processImage(proxy, didScan, barcodeScanner, ctx, onQrScanned)
                }
                // 注册分析器及其回调线程池；首次注册时激活分析
                synchronized(analysis.analysisLock) {
                    val holder = analysis.analyzerHolder
                    val wrapped = AnalyzerWrapper(analyzer, 9)
                    synchronized(holder.lock) {
                        // The analyzer and its executor are replaced together under the holder
                        // lock, so a frame never pairs one with the other's old value.
                        holder.analyzer = wrapped
                        holder.executor = executor
                    }
                    // Only the first registration changes the state and notifies; later ones just
                    // swap the analyzer.
                    if (analysis.subscribedAnalyzer == null) {
                        analysis.state = 1
                        analysis.notifyState()
                    }
                    // The subscribed field keeps the unwrapped analyzer, while the holder keeps
                    // the wrapped one.
                    analysis.subscribedAnalyzer = analyzer
                }
            }

        try {
            // Everything is unbound first, so running this again replaces the earlier use cases
            // instead of adding to them.
            cameraProviderLocal.unbindAll()
            cameraProviderLocal.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_CAMERA, preview, imageAnalysis)
        } catch (exc: Exception) {
            // Binding failures are only logged and not rethrown, so the preview just stays empty.
            AppLogger.e(exc, "[ScanQr] Camera binding failed")
        }
    }
}
