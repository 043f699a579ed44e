package app.camera

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat
import androidx.camera.core.impl.DeferrableSurface
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.checks.Checks
import app.device.DeviceHandle
import app.imaging.AnalyzedFrame
import app.imaging.FrameAnalyzer
import app.imaging.source.SharedSurface
import app.metrics.MetricsRowHandler
import app.metrics.build.MetricsAccumulator
import app.metrics.model.ClientMetrics
import app.scanner.ScanResultHandler
import app.session.SessionOpener
import app.session.config.SessionSettings
import app.storage.EventStore
import app.storage.StoreFunction
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.atomic.AtomicBoolean
import logging.AppLogger

// One class, three roles: dropped-events query, barcode analysis of camera frames and capture session opening.
class QrScanner(
    val first: Any, val second: Any, val third: Any, val fourth: Any
) : CallbackToFutureAdapter.Resolver<Any?>, StoreFunction, FrameAnalyzer {

    override fun transform(input: Any?): Any? {
        val store = first as EventStore
        val query = second as String
        val map = third as Map<*, *>
        val accumulator = fourth as MetricsAccumulator
        val database = input as SQLiteDatabase
        // Lets MetricsRowHandler fill map and accumulator from the rows of the given query.
        return EventStore.withCursor(database.rawQuery(query, arrayOf<String>()), MetricsRowHandler(store, map, accumulator, 8)) as ClientMetrics
    }

    /**
     * Every path closes imageProxy: at once when a scan already happened or no media image exists,
     * otherwise in the completion listener.
     */
    override fun analyze(imageProxy: AnalyzedFrame) {
        val didScan = first as AtomicBoolean
        val barcodeScanner = second as BarcodeScanner
        val ctx = third as Context
        @Suppress("UNCHECKED_CAST")
        val onQrScanned = fourth as (String) -> Unit
        // Once didScan is set, frames are closed unprocessed.
        if (didScan.get()) {
            imageProxy.close()
        } else {
            val media = imageProxy.source.mediaImage()
            if (media == null) {
                imageProxy.close()
            } else {
                // The rotation is passed so the detector reads the frame upright.
                val input = InputImage.fromMediaImage(
                    media,
                    imageProxy.info.rotationDegrees()
                )
                @Suppress("UNCHECKED_CAST")
                val task = barcodeScanner.process(input) as Task<Any?>
                val resultHandler = ScanResultHandler(didScan, ctx, onQrScanned, 9)
                val successListener = androidx.compose.ui.graphics.colorspace.ncd_2(resultHandler, 4)
                // Success and failure callbacks run on the main thread.
                val executor = TaskExecutors.MAIN_THREAD
                task.addOnSuccessListener(executor, successListener)
                task.addOnFailureListener(executor, OnFailureListener { e -> AppLogger.w(e, "[QrScanner] Barcode scan failed") })
                // Closing only after the task completes keeps the media image open while the
                // scanner still reads it.
                task.addOnCompleteListener(MultiTaskAdapter(imageProxy, 9))
            }
        }
    }

    @Throws(CameraAccessExceptionCompat::class, DeferrableSurface.SurfaceClosedException::class)
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val session = first as CaptureSession
        val surfaces = second as List<*>
        val opener = third as SessionOpener
        val settings = fourth as SessionSettings
        val description = synchronized(session.lock) {
            // Both blocks lock the same object; the inner one re-enters a monitor already held.
            synchronized(session.lock) {
                session.prepareOpen()
                if (!surfaces.isEmpty()) {
                    // i counts surfaces acquired so far, so only indices below i are released on
                    // failure.
                    var i = 0
                    try {
                        do {
                            (surfaces[i] as SharedSurface).acquire()
                            i++
                        } while (i < surfaces.size)
                    } catch (e: DeferrableSurface.SurfaceClosedException) {
                        // Release the surfaces acquired before the failure.
                        for (j in i - 1 downTo 0) {
                            (surfaces[j] as SharedSurface).release()
                        }
                        throw e
                    }
                }
                // Stored only after every surface was acquired.
                session.surfaces = surfaces
            }
            // A second open fails here, before the device is asked to open a session.
            Checks.checkState(session.openCompleter == null, "The openCaptureSessionCompleter can only set once!")
            session.openCompleter = completer
            (opener.device as DeviceHandle).openSession(settings)
            "openCaptureSession[session=" + session + "]"
        }
        // The returned text only labels the future for debugging.
        return description
    }
}
