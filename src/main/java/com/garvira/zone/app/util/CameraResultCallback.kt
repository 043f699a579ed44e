/*
 * Validates the first captured media item in PictureSelectorHelper.cameraValidationScope and races
 * that work against a 5000 ms timer launched in the same scope. Both coroutines share one
 * AtomicBoolean, so only the first to finish switches to the main thread: validation hands its Uri
 * to deliverCameraUri, while the timer logs a warning and shows the invalid-capture toast.
 * Cancelling the picker does nothing.
 */
package com.garvira.zone.app.util

import android.content.Context
import android.net.Uri
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger

/**
 * Camera capture result callback. Validates the captured media in the camera validation scope
 * and gives up after a timeout.
 */
class CameraResultCallback(
    private val appContext: Context,
    private val expectedMediaType: PictureSelectorHelper.ExpectedMediaType,
    private val onSelected: (Uri) -> Unit
) : OnResultCallbackListener<LocalMedia> {

    override fun onResult(result: ArrayList<LocalMedia>) {
        val media = result.firstOrNull()
        // Created fresh for each result, so every capture gets its own race; compareAndSet lets
        // only one coroutine flip it to true.
        val delivered = AtomicBoolean(false)

        // Validation races against a timeout; whichever finishes first delivers the outcome.
        PictureSelectorHelper.cameraValidationScope.launch {
            // An empty result leaves media null, so uri is null and is still passed to
            // deliverCameraUri.
            val uri = with(PictureSelectorHelper) { media?.toValidatedUri(appContext, expectedMediaType) }
            if (delivered.compareAndSet(false, true)) {
                withContext(Dispatchers.Main) {
                    deliverCameraUri(uri, onSelected, expectedMediaType, media, appContext)
                }
            }
        }

        PictureSelectorHelper.cameraValidationScope.launch {
            delay(5000L)
            if (delivered.compareAndSet(false, true)) {
                withContext(Dispatchers.Main) {
                    AppLogger.w(
                        "Camera media validation timed out, expected=$expectedMediaType, mime=${media?.mimeType}, path=${media?.availablePath ?: media?.path}"
                    )
                    PictureSelectorHelper.showInvalidCaptureToast(appContext)
                }
            }
        }
    }

    override fun onCancel() {
        // no-op
    }
}
