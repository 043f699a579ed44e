/*
 * Passes the first picked item's Uri, from PictureSelectorHelper.toUri, to onSelected. An empty
 * result or a null Uri skips the callback, and cancel does nothing.
 */
package com.garvira.zone.app.util

import android.net.Uri
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

class SingleResultCallback(
    private val onSelected: (Uri) -> Unit
) : OnResultCallbackListener<LocalMedia> {

    override fun onResult(result: ArrayList<LocalMedia>) {
        result.firstOrNull()?.let { media ->
            with(PictureSelectorHelper) { media.toUri() }?.let(onSelected)
        }
    }

    override fun onCancel() {
        // no-op
    }
}
