package app.chat.ui

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.garvira.zone.app.chat.actions.ChatActionController
import com.garvira.zone.app.chat.components.MessageReplyInput
import com.garvira.zone.app.data.remote.TenantSettingsHolder
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.presentation.chat.ChatViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
private fun ChatScreenContent(
    chatState: State<ChatUiState>,
    inputText: State<String>,
    viewModel: ChatViewModel,
    onMentionSelected: (Long, String, Int) -> Unit,
    tenantSettings: State<TenantSettingsHolder.Settings>,
    isVisible: MutableState<Boolean>,
    currentTimeMillis: MutableLongState,
    pendingUploads: State<Map<String, PendingFileUpload>>,
    mentionCandidates: State<List<GroupMember>>,
    context: Context,
    callbacks: ChatActionController,
    onRetry: () -> Unit,
    onAttachmentClick: (Long, String, Long?) -> Unit
) {
    val state by chatState
    val conversation = state.currentConversation
    // Official conversations render no input area at all; a null conversation still shows it.
    if (conversation == null || !conversation.isOfficial) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .imePadding(),
            verticalArrangement = Arrangement.Top
        ) {
            state.replyingTo?.let { replySnapshot ->
                MessageReplyInput(
                    replyTo = replySnapshot,
                    onCancelReply = { viewModel.cancelReply() }
                )
            }

            val conversationType = state.currentConversation?.type
            // The tenant flags gate only private and group chats; any other type, or no
            // conversation, is allowed.
            val tenantAllowed = when (conversationType) {
                ConversationType.PRIVATE -> tenantSettings.value.allowPrivateMessage
                ConversationType.GROUP -> tenantSettings.value.allowGroupMessage
                else -> true
            }

            val group = state.currentGroup
            val currentMember = state.currentGroupMember
            val currentUserId = state.currentUserId
            val nowMillis = currentTimeMillis.longValue
            // A user id of 0 is excluded so an unset id cannot match a group whose ownerId is also
            // 0.
            val privilegedMember = currentMember?.role == GroupRole.OWNER ||
                    currentMember?.role == GroupRole.ADMIN ||
                    group?.myRole == GroupRole.OWNER ||
                    group?.myRole == GroupRole.ADMIN ||
                    (currentUserId != 0L && group?.ownerId == currentUserId)

            // The group-wide mute spares owners and admins, but a personal mute below applies to
            // them too.
            val restrictionMessage = when {
                group != null && group.settings?.muteAll == true && !privilegedMember ->
                    "全体禁言中，暂不能发送消息"
                currentMember?.isMuted == true -> {
                    val muteWindow = currentMember.mutedUntil
                    // A null mutedUntil is an open-ended mute. Once the time has passed the branch
                    // yields null, so input re-enables even while isMuted is still true. Reading
                    // nowMillis from state lets a tick re-run this check.
                    if (muteWindow == null || muteWindow > nowMillis) {
                        if (muteWindow != null) {
                            // Uses the device locale and default time zone.
                            val formatted = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                                .format(Date(muteWindow))
                            "你已被禁言至 $formatted"
                        } else {
                            "你已被禁言，暂不能发送消息"
                        }
                    } else null
                }
                else -> null
            }

            // Any of loading, a tenant block or a restriction disables sending.
            val isInputEnabled = !state.isLoading && tenantAllowed && restrictionMessage == null

            restrictionMessage?.let {
                GroupMuteNotice(message = it)
            }

            // Attach and voice both toggle the same isVisible flag, so they open one shared panel.
            MessageInputBar(
                inputText = inputText.value,
                onInputChange = { text ->
                    viewModel.updateInputText(text)
                    onMentionSelected(0L, "", text.length)
                },
                onSend = { viewModel.sendMessage() },
                onAttach = { isVisible.value = !isVisible.value },
                isPanelVisible = isVisible.value,
                onFileSelected = { uri -> viewModel.sendFileMessage(uri) },
                hasPendingUploads = pendingUploads.value.isNotEmpty(),
                isEnabled = isInputEnabled,
                mentionCandidates = mentionCandidates.value,
                mentionStartIndex = 0,
                onCancelReply = { viewModel.cancelReply() },
                onVoice = {
                    isVisible.value = !isVisible.value
                },
                onReactToMessage = { msgId, emoji -> viewModel.reactToMessage(msgId, emoji) }
            )

            // The panel hides while input is disabled without clearing isVisible, so it reappears
            // when sending is allowed again.
            AnimatedVisibility(
                visible = isVisible.value && isInputEnabled,
                enter = expandVertically(),
                exit = shrinkVertically()
            ) {
                AttachmentPanel(
                    context = context,
                    viewModel = viewModel,
                    callbacks = callbacks,
                    onRetry = onRetry,
                    state = chatState,
                    onAttachmentClick = onAttachmentClick,
                    isVisible = isVisible
                )
            }
        }
    }
}
