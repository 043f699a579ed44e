/*
 * Scrolls the list to the last item of the messages read at call time.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.garvira.zone.app.domain.model.Message

internal suspend fun LazyListScrollEffect(listState: LazyListState, messagesState: State<List<Message>>) = scrollToLastItem(listState, messagesState.value)
