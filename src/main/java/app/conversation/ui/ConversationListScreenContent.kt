/*
 * Lays out the conversation screen body: an optional scroll-to-latest header, then search results,
 * an empty placeholder or the conversation list, then an error snackbar. Which content appears
 * depends on isSearching and on whether the filtered, unfiltered or search result lists are empty.
 * selectedConversation is the state shared between the list and the action dialog drawn after the
 * Column. A long press in the normal list sets it, and every dialog action calls the view model
 * and then resets it to null.
 */
package app.conversation.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.presentation.conversation.ConversationViewModel

/**
 * All list and flag inputs arrive as State values that are read during composition, so a change in
 * any of them recomposes this function and can switch which branch is shown.
 */
@Composable
fun ConversationListScreenContent(
    paddingValues: PaddingValues,
    showScrollButton: Boolean,
    viewModel: ConversationViewModel,
    conversations: List<Conversation>,
    onItemAction: (Conversation, Any?) -> Unit,
    onSelect: (Conversation) -> Unit,
    onLongPress: (Conversation) -> Unit,
    isHeaderVisible: State<Boolean>,
    isSearching: State<Boolean>,
    pinnedConversations: State<List<ContactSearchResult>>,
    archivedConversations: State<List<MessageSearchGroup>>,
    searchQuery: State<String>,
    unfilteredConversations: State<List<Conversation>>,
    hasConversations: State<Boolean>,
    selectedIds: State<Set<Long>>,
    selectedConversation: MutableState<Conversation?>,
    uiState: State<ConversationUiState>,
    onContactClick: (Long) -> Unit = {}
) {
    Column(
        verticalArrangement = Arrangement.Top,
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
    ) {
        // The header is added only while showScrollButton is true. Its -6.dp offset shifts it
        // upward without changing the Column's spacing, and a click asks the view model to scroll
        // to the bottom.
        if (showScrollButton) {
            recentMessageHeader(
                onClick = { viewModel.scrollToBottom() },
                modifier = Modifier.offset(y = -6.dp)
            )
        }
        AnimatedVisibility(
            visible = isHeaderVisible.value,
            enter = expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut()
        ) { }
        if (isSearching.value) {
            // In search mode the placeholder needs all three result lists to be empty; for
            // example, one pinned match with no conversation matches still shows the results view.
            if (
                conversations.isEmpty() &&
                pinnedConversations.value.isEmpty() &&
                archivedConversations.value.isEmpty()
            ) {
                emptyConversationList(isSearching = true)
            } else {
                // Message taps reach onItemAction with the message id as its second argument, and
                // delete requests go straight to onLongPress instead of through the action dialog.
                searchResultsView(
                    conversations,
                    pinnedConversations.value,
                    archivedConversations.value,
                    searchQuery.value,
                    onOpenConversation = { conv -> onSelect(conv) },
                    onOpenMessage = { conv, messageId -> onItemAction(conv, messageId) },
                    onDeleteConversation = onLongPress,
                    onContactClick = onContactClick
                )
            }
        } else {
            // Outside search, the empty view needs both lists empty and hasConversations true;
            // with both empty and hasConversations false nothing is drawn.
            if (
                conversations.isEmpty() &&
                unfilteredConversations.value.isEmpty() &&
                hasConversations.value
            ) {
                emptyConversationList(isSearching = false)
            } else
                if (
                    conversations.isEmpty() &&
                    unfilteredConversations.value.isEmpty()
                ) {
                    // 两个列表都为空时不显示任何内容
                } else {
                    // Here a long press only stores the conversation in selectedConversation,
                    // which opens the dialog below; pin, archive, delete and mark-as-read go
                    // directly to the view model.
                    conversationList(
                        conversations,
                        unfilteredConversations.value,
                        selectedIds.value,
                        onOpenConversation = { conv -> onSelect(conv) },
                        onLongPress = { conv -> selectedConversation.value = conv },
                        onTogglePin = { conv -> viewModel.togglePin(conv) },
                        onToggleArchive = { conv -> viewModel.toggleArchive(conv) },
                        onDeleteConversation = { conv -> viewModel.deleteConversation(conv) },
                        onMarkAsRead = { conv -> viewModel.markAsRead(conv) }
                    )
                }
        }
        // The snackbar stays as long as uiState holds an error, and the close button calls
        // clearError to remove it.
        uiState.value.error?.let { error ->
            Snackbar(
                action = {
                    TextButton(onClick = { viewModel.clearError() }) {
                        Text("关闭")
                    }
                },
                content = { Text(error) },
                modifier = Modifier.padding(16.dp)
            )
        }
    }
    // Dismissing only clears the selection, while each action first calls its view model method
    // and then clears it, so the dialog closes after any choice.
    selectedConversation.value?.let { conversation ->
        conversationActionDialog(
            conversation,
            onDismiss = { selectedConversation.value = null },
            onPinToggle = {
                viewModel.togglePin(conversation)
                selectedConversation.value = null
            },
            onArchiveToggle = {
                viewModel.toggleArchive(conversation)
                selectedConversation.value = null
            },
            onMuteToggle = {
                viewModel.toggleMute(conversation)
                selectedConversation.value = null
            },
            onDelete = {
                viewModel.deleteConversation(conversation)
                selectedConversation.value = null
            }
        )
    }
}
