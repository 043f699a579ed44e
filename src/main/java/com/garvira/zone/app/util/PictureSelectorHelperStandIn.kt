package com.garvira.zone.app.util

import android.content.Context
import android.net.Uri

/**
 * TEMPORARY, group branch only: the media branch (issue 18) brings the real PictureSelectorHelper.
 * This file only carries the members the group code calls so that branch builds on its own; delete
 * it when the media branch is merged.
 */
object PictureSelectorHelper {
    fun cropAvatarFromCamera(context: Context, onSelected: (Uri) -> Unit) = Unit

    fun cropAvatarFromGallery(context: Context, onSelected: (Uri) -> Unit) = Unit
}
