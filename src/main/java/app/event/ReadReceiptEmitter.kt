/*
 * Emits a ReactionChanged event carrying the stored message id into the view model's event flow
 * when invoked.
 */
package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel

class ReadReceiptEmitter(private val viewModel: MessageViewModel, private val messageId: Long) {
    suspend operator fun invoke() {
        viewModel.eventFlow.emit(ReactionChanged(messageId))
    }
}
