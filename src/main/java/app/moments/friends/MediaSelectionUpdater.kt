/*
 * Merges newly picked media into a shared Compose state list as a callback.
 */
package app.moments.friends

import androidx.compose.runtime.MutableState
import com.garvira.zone.app.util.PictureSelectorHelper

class MediaSelectionUpdater(
    private val selectedMedia: MutableState<List<PublishMedia>>
) : (List<PictureSelectorHelper.SelectedMedia>) -> Unit {
    override fun invoke(media: List<PictureSelectorHelper.SelectedMedia>) {
        val existing = selectedMedia.value
        val mapped = media.map { selected -> selected.toPublishMedia() }
        // Earlier items win on duplicate uri; with 7 held and 5 new, only 9 stay.
        val mergedMedia = (existing + mapped).distinctBy { item -> item.uri }.take(9)
        selectedMedia.value = mergedMedia
    }
}
