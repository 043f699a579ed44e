/*
 * Builds the chat screen's message area from a ChatViewModel and a ChatUiState snapshot, then adds
 * the file viewer and contact picker when uiState asks for them. Values derived from uiState (a
 * role map, the user's own role and two sender records) are computed under remember and passed
 * with callback objects bound to the view model into MessageList. Upload progress and contact-card
 * users come from view-model flows collected as state, so changes to them recompose the list.
 * ChatMessageCallback decides, by its kind, whether a user id reaches the profile callback
 * directly or only after a view-model permission check.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import app.navigation.ChatActionLambda
import chat.components.ContactSelectDialog
import chat.components.SearchResultContent
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.SenderInfo
import com.garvira.zone.app.presentation.chat.ChatViewModel

/**
 * The message area of the chat screen: the loading spinner, the message list and the join-request
 * banner. [onListChanged] hears the message count (and the area's size changes), [onInputChange]
 * opens a user's profile and [onSearchClick] takes the group id from the join-request banner.
 */
@Composable
fun ChatScreenContent(
    padding: PaddingValues,
    onListChanged: (Int) -> Unit,
    viewModel: ChatViewModel,
    onInputChange: (Long) -> Unit,
    listState: LazyListState,
    onSearchClick: (Long) -> Unit,
    uiState: ChatUiState,
    messages: List<Message>,
    voicePlaybackState: Long?,
    recordingState: Boolean,
) {
    val paddingValues = padding
    val onGroupClick = onSearchClick
    val onMessageAction = onInputChange
    // collectAsState subscribes for as long as this composable is in the composition, and reading
    // .value below makes MessageList recompose on each new emission.
    val uploadProgress = viewModel.uploadProgress.collectAsState()
    val contactCardUsers = viewModel.contactCardUsers.collectAsState()
    // Keyed on the count, so it fires on first composition and on each change, e.g. 20 to 21
    // messages calls onListChanged(21); swapping messages without changing the count does not fire
    // it.
    androidx.compose.runtime.LaunchedEffect(messages.size) { onListChanged(messages.size) }
    run {
        // Keyed on the count, so a resize (the keyboard opening) reports the current count.
        val sizeChangedCallback = androidx.compose.runtime.remember(messages.size) { { _: IntSize -> onListChanged(messages.size) } }
        // The outer Box carries the padding and the size listener, and holds both the list and the
        // banner so the banner can be aligned over the list.
        Box(Modifier.fillMaxSize().padding(paddingValues)
            .background(accentColor).onSizeChanged(sizeChangedCallback)) {
            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                // Loading takes priority over the list; when not loading and there are no
                // messages, the inner Box stays empty, though the banner can still show.
                if (uiState.isLoading) {
                    androidx.compose.material3.CircularProgressIndicator(
                        modifier = Modifier.align(androidx.compose.ui.Alignment.Center))
                }
                else if (messages.isNotEmpty()) {
                    val groupOwnerId = uiState.currentGroup?.ownerId
                    // Maps user id to role for the list; the owner entry is put after the loop, so
                    // it overrides a member role, e.g. members 5 to ADMIN and 9 to MEMBER with
                    // owner 9 give 9 to OWNER.
                    val memberRoles = androidx.compose.runtime.remember(
                        uiState.groupMembers, groupOwnerId
                    ) { buildMap { uiState.groupMembers.forEach { member ->
                            put(member.userId, member.role)
                        }
                        uiState.currentGroup?.let { put(it.ownerId, GroupRole.OWNER) }
                    } }
                    val myRole = uiState.currentGroupMember?.role
                    val groupMyRole = uiState.currentGroup?.myRole
                    val groupOwner = uiState.currentGroup?.ownerId
                    val selfUserId = uiState.currentUserId
                    // Picks the user's own role in order: the member record's role, then the
                    // group's myRole, then OWNER when the user id matches the owner id; otherwise
                    // null.
                    val cachedRole = androidx.compose.runtime.remember(
                        myRole, groupMyRole, groupOwner, selfUserId
                    ) { when { uiState.currentGroupMember?.role !=
                            null -> uiState.currentGroupMember?.role
                            groupMyRole != null -> groupMyRole
                            // The positive-id check keeps an unset id of 0 from matching an owner
                            // id of 0.
                            selfUserId > 0 && uiState.currentGroup ?.ownerId == selfUserId -> GroupRole.OWNER

                        else -> null
                    } }
                    // Each field falls back to TokenManager on its own when currentUser or that
                    // field is null; TokenManager is read only when currentUserId or currentUser
                    // changes, since those are the only keys.
                    val fallbackSender = androidx.compose.runtime.remember(
                        uiState.currentUserId, uiState.currentUser
                    ) { SenderInfo(uiState.currentUserId,
                            uiState.currentUser?.username ?: TokenManager.username,
                            uiState.currentUser?.nickname ?: TokenManager.
                            nickname, uiState.currentUser?.avatar ?: TokenManager.avatar) }
                    val currentConversation = uiState.currentConversation
                    // Built only for single conversations that have a peer id, so group chats and
                    // peerless conversations pass null.
                    val peerSender = androidx.compose.runtime.remember(currentConversation) {
                        currentConversation?.takeIf { it.type == ConversationType.SINGLE && it.peerUserId != null }?.let {
                            // The non-null assertion holds because the takeIf above has already
                            // checked peerUserId.
                            SenderInfo(userId = it.peerUserId!!, username = "", nickname = it.title, avatar = it.avatar)
                        }
                    }
                    // Each callback object is remembered against viewModel, so the same instances
                    // go down on every recomposition while the view model stays the same; with no
                    // conversation the peer read sequence defaults to 0.
                    MessageList(
                        messages,
                        listState,
                        androidx.compose.runtime.remember(viewModel) { ChatActionReference(viewModel, 7) },
                        androidx.compose.runtime.remember(viewModel) { ChatActionReference2(viewModel, 10) },
                        selfUserId,
                        currentConversation?.type == ConversationType.SINGLE,
                        currentConversation?.peerLastReadSeq ?: 0L,
                        currentConversation?.peerLastReadAt,
                        androidx.compose.runtime.remember(viewModel) { ChatViewModelRef(viewModel, 1) },
                        androidx.compose.runtime.remember(viewModel) { ChatViewModelRef(viewModel, 2) },
                        androidx.compose.runtime.remember(viewModel) { ChatActionReference(viewModel, 12) },
                        androidx.compose.runtime.remember(viewModel) { ChatActionReference(viewModel, 13) },
                        androidx.compose.runtime.remember(viewModel) { ChatActionReference(viewModel, 14) },
                        androidx.compose.runtime.remember(viewModel) { ChatActionReference(viewModel, 15) },
                        androidx.compose.runtime.remember(viewModel) { ChatActionReference(viewModel, 16) },
                        uploadProgress.value,
                        androidx.compose.runtime.remember(viewModel) { ChatActionReference(viewModel, 8) },
                        androidx.compose.runtime.remember(viewModel) { ChatActionReference(viewModel, 9) },
                        androidx.compose.runtime.remember(viewModel, onMessageAction) {
                            // Kind 0 checks canOpenGroupMemberProfile before calling
                            // onMessageAction; the kind 1 object below calls it unconditionally.
                            ChatMessageCallback(viewModel, onMessageAction, 0)
                        },
                        androidx.compose.runtime.remember(viewModel, onMessageAction) {
                            ChatMessageCallback(viewModel, onMessageAction, 1)
                        },
                        uiState.jumpTargetMessageId,
                        memberRoles,
                        uiState.mentionedUserIds,
                        cachedRole,
                        contactCardUsers.value,
                        fallbackSender,
                        peerSender,
                        uiState.multiSelectMode,
                        uiState.selectedMessageIds,
                        androidx.compose.runtime.remember(viewModel) { ChatActionReference(viewModel, 10) },
                        androidx.compose.runtime.remember(viewModel) { ChatActionReference(viewModel, 11) },
                        onOpenFile = viewModel::openFileViewer,
                        onCancelUpload = viewModel::removeUpload,
                        onRetryUpload = viewModel::retryUpload,
                    )
                }
            }
            // The conversation's groupId is preferred, and the current group's id is used only
            // when the conversation has none.
            val bannerGroupId = uiState.currentConversation?.groupId ?: uiState.currentGroup?.id
            // Hidden during multi-select, when no requests are pending, or when no group id can be
            // found.
            val showJoinRequestBanner = !uiState.multiSelectMode &&
                    uiState.pendingJoinRequestCount >0 && bannerGroupId != null
            if (showJoinRequestBanner) {
                // Remembered against the view model, the navigation callback and the group id, so
                // a new lambda is made only when one of them changes; it leaves multi-select mode
                // before handing over the group id.
                androidx.compose.runtime.remember(viewModel, onGroupClick, bannerGroupId) {
                    { viewModel.exitMultiSelectMode()
                        onGroupClick(bannerGroupId) }
                }.let { openJoinRequests -> GroupJoinRequestBanner(pendingCount = uiState.
                    pendingJoinRequestCount, onClick = openJoinRequests,
                        modifier = Modifier.align(androidx.compose.ui.Alignment.TopCenter))
                }
            }
        }
    }
    // Read here because shareFile and ChatActionLambda need an Android Context.
    val context = androidx.compose.ui.platform.LocalContext.current
    // Shown whenever a file viewer state is present, outside the padded Box; these handler objects
    // are made anew on each recomposition rather than remembered.
    uiState.fileViewerState?.let { state ->
        SearchResultContent(
            state,
            onSaveAsAction = ChatActionReference2(viewModel, 15),
            onSaveAction = ChatActionReference2(viewModel, 16),
            onDismissRequest = ChatActionReference2(viewModel, 14),
            onShareAction = { viewModel.shareFile(context) },
            onSaveToActivity = ChatActionLambda(7, viewModel, context),
        )
    }
    // 发送名片：从好友中选一位
    if (uiState.showContactSelect) {
        // A picked friend is sent as a contact card by username; dismissing goes through the
        // view-model reference.
        ContactSelectDialog(uiState.friendList, onSelect = { viewModel.sendContactCard(it.username) }, onDismiss = ChatActionReference2(viewModel, 13))
    }
}

/**
 * The (Long) references the message area hands the list: kind 0 opens a sender's profile from their
 * avatar when the group lets this user open it, kind 1 a user's profile from a contact card.
 */
internal class ChatMessageCallback(
    private val viewModel: ChatViewModel,
    private val onOpenProfile: (Long) -> Unit,
    private val kind: Int
) : (Long) -> Unit {
    override fun invoke(userId: Long) {
        when (kind) {
            // Kind 0 does nothing when the permission check fails; any kind other than 0 opens the
            // profile directly.
            0 -> if (viewModel.canOpenGroupMemberProfile(userId)) onOpenProfile(userId)
            else -> onOpenProfile(userId)
        }
    }
}
