/*
 * Maps each picked LocalMedia to PictureSelectorHelper.SelectedMedia via toSelectedMedia and skips
 * items that map to null. It always calls onSelected with the rest, even when the list is empty.
 * Cancelling does nothing.
 */
package com.garvira.zone.app.util

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

class MediaListResultCallback(
    private val onSelected: (List<PictureSelectorHelper.SelectedMedia>) -> Unit
) : OnResultCallbackListener<LocalMedia> {

    override fun onResult(result: ArrayList<LocalMedia>) {
        val list = result.mapNotNull { with(PictureSelectorHelper) { it.toSelectedMedia() } }
        onSelected(list)
    }

    override fun onCancel() {
        // no-op
    }
}
