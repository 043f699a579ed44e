/*
 * Builds the composer area at the bottom of a chat from a ChatUiState snapshot and the
 * ChatViewModel's input flow, and renders nothing at all for official conversations. It first
 * works out whether sending is allowed, from tenant settings per conversation type and from group
 * mute rules, and shows a notice when the user is muted. Text edits, sends, emoji picks,
 * recordings and attachment toggles go to the view model, while a newly typed "@" in a group hands
 * off to onMenuClick. The attachment panel is shown through the shared attachPanelVisible state,
 * which both this bar and the panel read and write.
 */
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
import androidx.activity.compose.ManagedActivityResultLauncher
import android.net.Uri
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.garvira.zone.app.chat.actions.ChatActionController
import chat.components.MessageReplyInput
import com.garvira.zone.app.data.remote.TenantSettingsHolder
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.presentation.chat.ChatViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The chat's bottom bar: reply bar, mute notice, input row and the attachment panel. Typing "@" in a
 * group opens the member picker (onMenuClick(groupId, picked ids, @all)); the panel's calls go to
 * onSendClick(peer id, name, isVideo).
 */
@Composable
fun ChatBottomBar(
    uiState: ChatUiState,
    mentionState: List<MentionSelection>,
    viewModel: ChatViewModel,
    onSendClick: (Long, String, Boolean) -> Unit,
    tenantSettings: TenantSettingsHolder.Settings,
    now: Long,
    attachPanelVisible: MutableState<Boolean>,
    recordingState: Boolean,
    uploadState: Map<Long, Int>,
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Uri?>,
    onMoreClick: () -> Unit,
    onMenuClick: (Long, String, Boolean) -> Unit,
) {
    val state = uiState
    // Collected as Compose state, so each emitted input value recomposes the bar; it also serves
    // as the previous text for the "@" check below.
    val inputText = viewModel.inputState.collectAsState()
    val isVisible = attachPanelVisible
    // Gives the panel a State that always reads the latest uiState, without rebuilding the panel's
    // content.
    val chatState = rememberUpdatedState(uiState)
    // The controller is recreated only when the launcher instance changes, so ordinary
    // recompositions keep the same instance.
    val callbacks = remember(launcher) { ChatActionController(launcher) }
    val conversation = state.currentConversation
    // A missing conversation still gets the bar; only a conversation flagged official hides it.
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
                    onDismiss = { viewModel.cancelReply() }
                )
            }

            val conversationType = state.currentConversation?.type
            // Conversation types other than single and group, and a missing conversation, are
            // never blocked by tenant settings.
            val tenantAllowed = when (conversationType) {
                ConversationType.SINGLE -> tenantSettings.allowPrivateMessage
                ConversationType.GROUP -> tenantSettings.allowGroupMessage
                else -> true
            }

            val group = state.currentGroup
            val currentMember = state.currentGroupMember
            val currentUserId = state.currentUserId
            val nowMillis = now
            // Any one of these checks makes the user privileged; the ownerId comparison is skipped
            // when the user id is 0, so an unset id never matches.
            val privilegedMember = currentMember?.role == GroupRole.OWNER ||
                    currentMember?.role == GroupRole.ADMIN ||
                    group?.myRole == GroupRole.OWNER ||
                    group?.myRole == GroupRole.ADMIN ||
                    (currentUserId != 0L && group?.ownerId == currentUserId)

            // A mute-all takes precedence over a personal mute and is lifted only for privileged
            // members, while a personal mute applies to privileged members as well.
            val restrictionMessage = when {
                group != null && group.settings?.muteAll == true && !privilegedMember ->
                    "全体禁言中，暂不能发送消息"
                currentMember?.isMuted == true -> {
                    val muteWindow = currentMember.mutedUntil
                    // A null mutedUntil is an open-ended mute; a time that has already passed
                    // yields null, so an expired mute no longer blocks input.
                    if (muteWindow == null || muteWindow > nowMillis) {
                        if (muteWindow != null) {
                            // Formats month, day, hour and minute in the device locale, for
                            // example 2 March at 14:05 becomes "03-02 14:05".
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

            // Both the record button and the attachment panel depend on this flag.
            val isInputEnabled = !state.isLoading && tenantAllowed && restrictionMessage == null

            restrictionMessage?.let {
                GroupMuteNotice(remainingText = it)
            }

            // uploadProgress shows the highest value in uploadState, for example {1→30, 2→80}
            // gives 80, and 0 when the map is empty.
            MessageInputBar(
                inputValue = inputText.value,
                onInputChange = { text ->
                    // 群聊中新输入的「@」打开成员选择页
                    val typedAt = text.length > inputText.value.length && text.endsWith("@")
                    viewModel.updateInputText(text)
                    val groupId = conversation?.groupId
                    if (typedAt && conversationType == ConversationType.GROUP && groupId != null) {
                        // The length check runs against the input value from before
                        // updateInputText, so "hi" → "hi@" fires but deleting "hi@x" back to "hi@"
                        // does not; the ids already picked are joined with commas, for example [3,
                        // 7] → "3,7".
                        onMenuClick(groupId, state.mentionedUserIds.joinToString(","), state.mentionAll)
                    }
                },
                onSendClick = { viewModel.sendMessage() },
                onAttachmentClick = { isVisible.value = !isVisible.value },
                isSending = state.isSending,
                onEmojiSelected = { viewModel.onEmojiSelected(it) },
                canRecord = isInputEnabled,
                uploadProgress = uploadState.values.maxOrNull() ?: 0,
                onRecordStart = { viewModel.removeUpload(null) },
                onRecordResult = { path, seconds -> viewModel.sendAudioMessage(path, seconds) }
            )

            // The panel appears only while it is toggled open and input is enabled; the toggle
            // value itself is not reset when input becomes disabled.
            AnimatedVisibility(
                visible = isVisible.value && isInputEnabled,
                enter = expandVertically(),
                exit = shrinkVertically()
            ) {
                ChatScreenAnimatedContent(
                    context = context,
                    viewModel = viewModel,
                    bannerState = callbacks,
                    onNavigate = viewModel::showContactSelect,
                    conversationState = chatState,
                    onConversationAction = onSendClick,
                    showBanner = isVisible,
                    onFavoriteClick = onMoreClick
                )
            }
        }
    }
}
