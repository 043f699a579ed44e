/*
 * Passes a resolved camera Uri to onSelected, or, when it is null, logs the expected media type
 * with the media's mime type and path and shows the invalid-capture toast.
 */
package com.garvira.zone.app.util

import android.content.Context
import android.net.Uri
import com.luck.picture.lib.entity.LocalMedia
import logging.AppLogger

internal fun deliverCameraUri(
    uri: Uri?,
    onSelected: (Uri) -> Unit,
    expectedMediaType: PictureSelectorHelper.ExpectedMediaType,
    media: LocalMedia?,
    appContext: Context
) {
    if (uri != null) {
        onSelected(uri)
    } else {
        AppLogger.w(
            "Rejected invalid camera media, expected=$expectedMediaType, mime=${media?.mimeType}, path=${media?.availablePath ?: media?.path}"
        )
        PictureSelectorHelper.showInvalidCaptureToast(appContext)
    }
}
