/*
 * Converts picker selections to PublishMedia in their original order with toPublishMedia, then
 * passes the whole list to onSelected once, even when it is empty.
 */
package app.moments.friends

import com.garvira.zone.app.util.PictureSelectorHelper

class SelectedMediaMapper(
    private val onSelected: (List<PublishMedia>) -> Unit,
) : (List<PictureSelectorHelper.SelectedMedia>) -> Unit {

    override fun invoke(selectedMedia: List<PictureSelectorHelper.SelectedMedia>) {
        val mapped = selectedMedia.map { it.toPublishMedia() }
        onSelected(mapped)
    }
}
