/*
 * Builds the chat attachment panel by creating a remembered click handler for each panel action
 * and handing them to AttachmentPanel. Most handlers share the showBanner state, and whether the
 * call buttons are allowed follows the current conversation type.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.navigation.ChatActionLambda
import chat.components.AttachmentPanel
import com.garvira.zone.app.chat.actions.ChatActionController
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.presentation.chat.ChatViewModel

@Composable
fun AnimatedVisibilityScope.ChatScreenAnimatedContent(
    context: Context,
    viewModel: ChatViewModel,
    bannerState: ChatActionController,
    onNavigate: () -> Unit,
    conversationState: State<ChatUiState>,
    onConversationAction: (Long, String, Boolean) -> Unit,
    showBanner: MutableState<Boolean>,
    onFavoriteClick: () -> Unit = {}
) {
    // The image, video and camera handlers differ only in the integer given to MediaPickerLambda,
    // and each is rebuilt only when context or viewModel changes.
    val onImagePick = remember(context, viewModel) {
        MediaPickerLambda(context, viewModel, showBanner, 0)
    }
    val onVideoPick = remember(context, viewModel) {
        MediaPickerLambda(context, viewModel, showBanner, 1)
    }

    // The file button calls bannerState.pickFile directly instead of going through the view model.
    val onPermissionRequested = remember(bannerState) {
        bannerState::pickFile
    }
    val onFileSelectedAndPreview = remember(context, viewModel) {
        MediaPickerLambda(context, viewModel, showBanner, 2)
    }
    val onLocationSelected = remember(viewModel) {
        ChatActionLambda(6, viewModel, showBanner)
    }
    val onNavigateToGroupMembers = remember(onNavigate) {
        { showBanner.value = false; onNavigate() }
    }

    // Reading the State here recomposes the panel when the conversation changes; a null
    // conversation is not SINGLE, so calls are disallowed.
    val isSingleConversation = conversationState.value.currentConversation?.type ==
        ConversationType.SINGLE
    // This handler feeds the voice-call button and the next one feeds the video-call button; they
    // differ only in the final Boolean.
    val onShowAtPicker = remember(conversationState, onConversationAction) {
        ConversationAction(onConversationAction, showBanner, conversationState, false)
    }
    val onShowTyping = remember(conversationState, onConversationAction) {
        ConversationAction(onConversationAction, showBanner, conversationState, true)
    }

    AttachmentPanel(
        onImageClick = onImagePick,
        onVideoClick = onVideoPick,
        onFileClick = onPermissionRequested,
        onVideoCallClick = onShowTyping,
        onContactCardClick = onNavigateToGroupMembers,
        allowCalls = isSingleConversation,
        onVoiceCallClick = onShowAtPicker,
        onLocationClick = onLocationSelected,
        onCameraClick = onFileSelectedAndPreview,
        // 收藏：选一条收藏发到本会话
        onFavoriteClick = { showBanner.value = false; onFavoriteClick() }
    )
}
