/*
 * Holds every argument of one ChatScreen call, including the view model, the callbacks and the
 * Compose change and default masks. This lets the call be replayed later as a (Composer, Int)
 * function.
 */
package app.chat.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.garvira.zone.app.presentation.chat.ChatViewModel

// Re-runs ChatScreen when its recompose scope is invalidated
class ChatScreenLambda(
    private val conversationId: Long,
    private val peerUserId: Long?,
    private val isVisible: Boolean,
    private val onBack: () -> Unit,
    private val onRetry: () -> Unit,
    private val onMediaPick: (kind: Int, bytes: ByteArray, sendOriginal: Boolean) -> Unit,
    private val onLoadMore: () -> Unit,
    private val onMessageAction: (event: ChatUiEffect.MessageAction) -> Unit,
    private val onSelect: (messageId: Long, index: Int, toolbarVisible: Boolean) -> Unit,
    private val onInput: (String) -> Unit,
    private val viewModel: ChatViewModel,
    private val changedFlags: Int,
    private val changedFlags1: Int,
    private val defaultMask: Int
) : (Composer, Int) -> Unit {
    /**
     * The Int argument is ignored. Bit 0 of the first changed mask is set, and both masks go
     * through updateChangedFlags. defaultMask is passed on as it was captured.
     */
    override fun invoke(composer: Composer, force: Int) = ChatScreen(conversationId, peerUserId, isVisible, onBack, onRetry, onMediaPick, onLoadMore, onMessageAction, onSelect, onInput, viewModel, composer, updateChangedFlags(changedFlags or 1), updateChangedFlags(changedFlags1), defaultMask)
}
