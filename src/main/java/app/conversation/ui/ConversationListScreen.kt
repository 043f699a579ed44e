package app.conversation.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.presentation.conversation.ConversationViewModel

/** 本地官方通知会话的固定 id */
private const val OFFICIAL_CONVERSATION_ID = -9223372036854774807L

/**
 * 会话列表页（首页「消息」标签）。
 * 点击官方通知占位会话打开系统消息列表；其余会话打开聊天并标记已读。
 */
@Composable
fun conversationListScreen(
    onConversationClick: (Long) -> Unit,
    onMessageClick: (Long, Long) -> Unit,
    onCreateGroup: () -> Unit,
    onAddFriend: () -> Unit,
    onScan: () -> Unit,
    showFriendsInMenu: Boolean,
    onOpenFriends: () -> Unit,
    onContactClick: (Long) -> Unit,
    onOfficialClick: () -> Unit,
    viewModel: ConversationViewModel = hiltViewModel(),
) {
    val conversations = viewModel.conversations.collectAsState()
    val archived = viewModel.archivedConversations.collectAsState()
    val searchQuery = viewModel.searchQuery.collectAsState()
    val isSearching = viewModel.isSearching.collectAsState()
    val uiState = viewModel.searchState.collectAsState()
    val connectionState = viewModel.connectionState.collectAsState()
    val searchResults = viewModel.searchResults.collectAsState()
    val contactResults = viewModel.contactSearchResults.collectAsState()
    val messageResults = viewModel.messageSearchResults.collectAsState()
    val hasConversations = viewModel.hasOfficial.collectAsState()
    val popupVisible = remember { mutableStateOf(false) }
    val selectedConversation = remember { mutableStateOf<Conversation?>(null) }
    val selectedIds = remember { mutableStateOf(emptySet<Long>()) }
    val headerVisible = remember { mutableStateOf(false) }
    // 置顶与归档在列表中分组显示：会话列表只放未归档的
    val visible = conversations.value.filterNot { it.isArchived }
    val onSelect: (Conversation) -> Unit = { conversation ->
        if (conversation.id == OFFICIAL_CONVERSATION_ID) onOfficialClick()
        else ConversationClickHandler(onConversationClick, viewModel, 0)(conversation)
    }
    Scaffold(
        containerColor = Color.White,
        topBar = {
            Column {
                ConversationListContent(
                    connectionState, !isSearching.value, viewModel, popupVisible, showFriendsInMenu,
                    onOpenFriends, onCreateGroup, onAddFriend, onScan
                )()
                conversationSearchField(searchQuery.value, viewModel::onSearchQueryChange)
                ConnectionStatusBanner(connectionState.value)
            }
        }
    ) { paddingValues ->
        ConversationListScreenContent(
            paddingValues = paddingValues,
            showScrollButton = false,
            viewModel = viewModel,
            conversations = if (isSearching.value) searchResults.value else visible,
            onItemAction = { conversation, messageId ->
                if (messageId is Long) onMessageClick(conversation.id, messageId) else onSelect(conversation)
            },
            onSelect = onSelect,
            onLongPress = { conversation -> selectedConversation.value = conversation },
            isHeaderVisible = headerVisible,
            isSearching = isSearching,
            pinnedConversations = contactResults,
            archivedConversations = messageResults,
            searchQuery = searchQuery,
            unfilteredConversations = archived,
            hasConversations = hasConversations,
            selectedIds = selectedIds,
            selectedConversation = selectedConversation,
            uiState = uiState,
            onContactClick = onContactClick
        )
    }
}

@Composable
private fun conversationSearchField(query: String, onQueryChange: (String) -> Unit) {
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp),
        placeholder = { Text("搜索") },
        leadingIcon = { SearchIconLambda()() },
        trailingIcon = {
            if (query.isNotEmpty()) {
                IconButton(onClick = { onQueryChange("") }) {
                    Icon(Icons.Default.Close, contentDescription = "清除")
                }
            }
        },
        singleLine = true,
        shape = RoundedCornerShape(8.dp)
    )
}
