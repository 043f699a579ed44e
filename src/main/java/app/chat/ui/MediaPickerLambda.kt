/*
 * Closes the picker sheet by clearing state, then opens the picker chosen by kind and hands the
 * result to the view model.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.garvira.zone.app.presentation.chat.ChatViewModel
import com.garvira.zone.app.util.PictureSelectorHelper

class MediaPickerLambda(private val context: Context, private val viewModel: ChatViewModel, private val state: MutableState<Boolean>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        state.value = false
        // Kind 0 picks an image and 1 a video. Any other value uses takeImage, which is also sent
        // as an image.
        when (kind) {
            0 -> PictureSelectorHelper.selectImage(context, viewModel::sendImageMessage)
            1 -> PictureSelectorHelper.selectVideo(context, viewModel::sendVideoMessage)
            else -> PictureSelectorHelper.takeImage(context, viewModel::sendImageMessage)
        }
    }
}
