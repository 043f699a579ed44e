/*
 * Wraps a selected item's Uri with a media type: a mimeType starting with "video" gives VIDEO, and
 * anything else, including null, gives IMAGE.
 */
package app.moments.friends

import android.net.Uri
import app.moments.MediaType2
import com.garvira.zone.app.util.PictureSelectorHelper

data class PublishMedia(
    val uri: Uri,
    val type: MediaType2
)

/** 按 mimeType 区分图片和视频 */
fun PictureSelectorHelper.SelectedMedia.toPublishMedia(): PublishMedia =
    PublishMedia(uri, if (mimeType?.startsWith("video") == true) MediaType2.VIDEO else MediaType2.IMAGE)
