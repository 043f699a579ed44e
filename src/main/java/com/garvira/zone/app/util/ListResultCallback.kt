/*
 * Converts every picked LocalMedia to a Uri through PictureSelectorHelper.toUri and drops items
 * that give null. It passes the rest to onSelected, even an empty list. Cancel does nothing.
 */
package com.garvira.zone.app.util

import android.net.Uri
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

class ListResultCallback(
    private val onSelected: (List<Uri>) -> Unit
) : OnResultCallbackListener<LocalMedia> {

    override fun onResult(result: ArrayList<LocalMedia>) {
        val list = result.mapNotNull { with(PictureSelectorHelper) { it.toUri() } }
        onSelected(list)
    }

    override fun onCancel() {
        // no-op
    }
}
