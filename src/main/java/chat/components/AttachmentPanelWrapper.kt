/*
 * Adapts ForwardTopBar into a composable function object by capturing its seven arguments at
 * construction and forwarding them unchanged, in the same order, on each invocation.
 */
package chat.components

import androidx.compose.runtime.Composable

class AttachmentPanelWrapper(
    val showImage: Boolean,
    val showVideoCall: Boolean,
    val showFile: Boolean,
    val showCamera: Boolean,
    val onContactCardClick: () -> Unit,
    val onFavoriteClick: () -> Unit,
    val onVoiceCallClick: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ForwardTopBar(showImage, showVideoCall, showFile, showCamera, onContactCardClick, onFavoriteClick, onVoiceCallClick)
    }
}
