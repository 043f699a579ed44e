/*
 * Adapts a single (Any) callback to one of three feedback view-model actions, chosen by kind.
 */
package app.profile.ui

import android.net.Uri
import com.garvira.zone.app.presentation.profile.FeedbackViewModel

private class FeedbackViewModelAction(val kind: Int, val viewModel: FeedbackViewModel) : (Any) -> kotlin.Unit {
    override fun invoke(value: Any) {
        // Other kinds look the Uri up in the state's images, so an absent Uri gives index -1.
        when (kind) {
            0 -> viewModel.onContentChange(value as String)
            1 -> viewModel.onImageSelected(value as List<Uri>)
            else -> viewModel.onImageRemove(viewModel.state.value.images.indexOf(value as Uri))
        }
    }
}
