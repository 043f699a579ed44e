package app.moments.friends

import com.garvira.zone.app.util.PictureSelectorHelper

internal class SelectedMediaListener(
    private val callback: (List<PublishMedia>) -> Unit
) : (List<PictureSelectorHelper.SelectedMedia>) -> Unit {
    /**
     * Each item goes through toPublishMedia, and the callback receives the list in the same
     * order.
     */
    override fun invoke(media: List<(PictureSelectorHelper.SelectedMedia)>) {
        callback(media.map { it.toPublishMedia() })
    }
}
