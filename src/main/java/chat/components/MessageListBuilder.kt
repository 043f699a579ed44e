/*
 * Turns the message list held in state into lazy list items, one per message, each drawn by
 * MessageListItem.
 */
package chat.components

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import app.chat.ui.MessageGridLambda
import com.garvira.zone.app.domain.model.Message

private class MessageListBuilder(private val state: MutableState<List<Message>>) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The list is read once, so the item count and every index lookup use the same list.
        val list = state.value
        scope.items(list.size, key = null, contentType = MessageGridLambda(list, caseId = 2))
        { index ->
            MessageListItem(list, index)
        }
    }
}
