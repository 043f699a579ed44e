/*
 * Takes the first item of a picture-selector result, validates it on
 * PictureSelectorHelper.cameraValidationScope and passes the validated media to onSelected on the
 * main thread. A second coroutine waits 5000 ms and races the validation through a shared
 * AtomicBoolean. Only the first to claim the flag acts, so each result ends in at most one
 * outcome: delivery, the invalid-capture toast, or the timeout toast. Cancelling the picker does
 * nothing.
 */
package com.garvira.zone.app.util

import android.content.Context
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.atomic.AtomicBoolean
import logging.AppLogger
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class CameraMediaResultCallback(
    private val appContext: Context,
    private val onSelected: (PictureSelectorHelper.SelectedMedia) -> Unit
) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>) {
        // An empty result gives null media, which skips validation and ends in the rejection
        // toast.
        val media = result.firstOrNull()
        val mediaHandled = AtomicBoolean(false)

        PictureSelectorHelper.cameraValidationScope.launch {
            val selectedMedia = media?.let { with(PictureSelectorHelper) { it.toValidatedSelectedMedia(appContext) } }
            // If the timer claimed the flag first, the validated media is dropped without being
            // delivered.
            if (mediaHandled.compareAndSet(false, true)) {
                withContext(Dispatchers.Main) {
                    if (selectedMedia != null) {
                        onSelected(selectedMedia)
                    } else {
                        AppLogger.w(
                            "Rejected invalid camera media, mime=${media?.mimeType}, path=${media?.availablePath ?: media?.path}"
                        )
                        PictureSelectorHelper.showInvalidCaptureToast(appContext)
                    }
                }
            }
        }

        // Falls back to an error if validation has not delivered a result in time
        PictureSelectorHelper.cameraValidationScope.launch {
            delay(5000L)
            // The validation coroutine is not cancelled here; it later finds the flag taken.
            if (mediaHandled.compareAndSet(false, true)) {
                withContext(Dispatchers.Main) {
                    AppLogger.w(
                        "Camera media validation timed out, mime=${media?.mimeType}, path=${media?.availablePath ?: media?.path}"
                    )
                    PictureSelectorHelper.showInvalidCaptureToast(appContext)
                }
            }
        }
    }

    override fun onCancel() = Unit
}
