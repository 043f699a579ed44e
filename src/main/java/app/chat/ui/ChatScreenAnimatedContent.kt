package app.chat.ui

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.navigation.ChatActionLambda
import app.ui.compose.ChatInputController
import chat.components.attachmentPanel
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.presentation.chat.ChatViewModel

/**
 * Callbacks are remembered per key set, so recompositions hand attachmentPanel the same instances.
 */
@Composable
fun AnimatedVisibilityScope.ChatScreenAnimatedContent(
    context: Context,
    viewModel: ChatViewModel,
    bannerState: ChatInputController,
    onNavigate: () -> Unit,
    conversationState: State<ChatUiState>,
    onConversationAction: (Any?, Any?, Any?) -> Unit,
    showBanner: MutableState<Boolean>
) {
    // The trailing number picks which variant the shared class runs. Each value must stay
    // distinct.
    val onImagePick = remember(context, viewModel) {
        ContextAction(context, viewModel, showBanner, 0)
    }
    val onVideoPick = remember(context, viewModel) {
        ContextAction(context, viewModel, showBanner, 1)
    }

    val onPermissionRequested = remember(bannerState) {
        ChatInputActionLambda(bannerState, 0)
    }
    val onFileSelectedAndPreview = remember(context, viewModel) {
        ContextAction(context, viewModel, showBanner, 2)
    }
    val onLocationSelected = remember(viewModel) {
        ChatActionLambda(6, viewModel, showBanner)
    }
    val onNavigateToGroupMembers = remember(onNavigate) {
        NavigateAction(onNavigate, showBanner, 0)
    }

    // Computed on every recomposition, not remembered, so it follows type changes. A null
    // conversation counts as not single.
    val isSingleConversation = conversationState.value.currentConversation?.type ==
        ConversationType.SINGLE
    // Keyed on the State holder, so a new conversation value does not rebuild this callback.
    val onShowAtPicker = remember(conversationState, onConversationAction) {
        ConversationAction(onConversationAction, showBanner, conversationState, 0)
    }
    val onShowTyping = remember(conversationState, onConversationAction) {
        ConversationAction(onConversationAction, showBanner, conversationState, 1)
    }

    attachmentPanel(
        onPhotoPick = onImagePick,
        onVideoPick = onVideoPick,
        onPermissionRequest = onPermissionRequested,
        onFileSelect = onFileSelectedAndPreview,
        onLocationSelect = onLocationSelected,
        onAction = onNavigateToGroupMembers,
        isChildConversation = isSingleConversation,
        onShowAtPicker = onShowAtPicker,
        onShowTyping = onShowTyping
    )
}
