/*
 * Takes only the first picked item and converts it with PictureSelectorHelper.toSelectedMedia.
 * onSelected runs only if a result exists and converts to non-null; otherwise nothing happens, as
 * on cancel.
 */
package com.garvira.zone.app.util

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

class SingleMediaResultCallback(
    private val onSelected: (PictureSelectorHelper.SelectedMedia) -> Unit
) : OnResultCallbackListener<LocalMedia> {

    override fun onResult(result: ArrayList<LocalMedia>) {
        result.firstOrNull()?.let { media ->
            with(PictureSelectorHelper) { media.toSelectedMedia() }?.let(onSelected)
        }
    }

    override fun onCancel() {
        // no-op
    }
}
