/*
 * Adapts a Coil image request to UCrop's image-engine callbacks: a loaded drawable is converted to
 * a Bitmap through PictureSelectorHelper.CoilUCropImageEngine and handed to the success listener,
 * while a failure calls the error listener with null.
 */
package com.garvira.zone.app.util

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import coil.target.Target
import com.yalantis.ucrop.UCropImageEngine

/**
 * Coil Target for UCrop image loading
 */
class CoilUCropTarget(
    private val onErrorListener: UCropImageEngine.OnCallbackListener<Bitmap>,
    private val onSuccessListener: UCropImageEngine.OnCallbackListener<Bitmap>
) : Target {
    override fun onStart(placeholder: Drawable?) {
        // Loading started
    }

    override fun onSuccess(result: Drawable) {
        onSuccessListener.onCall(with(PictureSelectorHelper.CoilUCropImageEngine) { result.toBitmap() })
    }

    override fun onError(error: Drawable?) {
        onErrorListener.onCall(null)
    }
}
