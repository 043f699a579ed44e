/*
 * Adapts a two-argument callback to one of three ChatViewModel calls chosen by action, casting its
 * untyped arguments to the types each call takes.
 */
package app.chat.ui

import com.garvira.zone.app.presentation.chat.ChatViewModel

/**
 * Reference to [ChatViewModel.sendAudioMessage] (action 0), [ChatViewModel.addReaction]
 * (action 1) or [ChatViewModel.removeReaction] (any other action).
 */
class ChatViewModelRef(
    private val viewModel: ChatViewModel,
    private val action: Int
) : (Any?, Any?) -> Unit {

    override fun invoke(first: Any?, second: Any?) {
        when (action) {
            // Action 0 takes the String first, while the other actions take the numeric id first;
            // an argument of another type throws ClassCastException.
            0 -> viewModel.sendAudioMessage(first as String, (second as Number).toInt())
            1 -> viewModel.addReaction((first as Number).toLong(), second as String)
            else -> viewModel.removeReaction((first as Number).toLong(), second as String)
        }
    }
}
