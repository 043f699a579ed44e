/*
 * A click handler that hides the view model's sheet and then opens the picture selector. Kind 0
 * hands the selection to SelectedMediaListener and every other kind hands it to
 * SelectedMediaMapper. Both wrap the same callback, which receives the PublishMedia list.
 */
package app.moments.friends

import android.content.Context
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import com.garvira.zone.app.util.PictureSelectorHelper

internal class MediaPickClick(
    private val viewModel: FriendsViewModel,
    private val context: Context,
    private val callback: (List<PublishMedia>) -> Unit,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                viewModel.hideSheet()
                PictureSelectorHelper.selectMedia(context, 9, SelectedMediaListener(callback))
            }
            else -> {
                viewModel.hideSheet()
                PictureSelectorHelper.selectMedia(context, 9, SelectedMediaMapper(callback))
            }
        }
    }
}
