/*
 * Holds the arguments for two unrelated callbacks in four untyped slots and a mode. Each secondary
 * constructor fixes the mode and fills the slots in its own order. Each invoke casts the slots
 * back to the types that one constructor stored, so an instance must only be invoked the way its
 * constructor expects. The composable invoke feeds the current ChatUiState into chatTopBar. The
 * two-argument invoke starts a report submission in the workbench view model's scope.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import app.moments.ManagerMailboxUiState
import app.moments.ReportType
import app.moments.SubmitReportLambda
import com.garvira.zone.app.presentation.chat.ChatViewModel
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import com.garvira.zone.app.ui.actions.ContextNavigatorAction
import com.garvira.zone.app.ui.callbacks.ScreenNavigator
import kotlinx.coroutines.launch

// Mode 0 renders the chat top bar, mode 1 submits a mailbox report.
class ChatScreenHandler private constructor(
    val mode: Int, val owner: Any?, val target: Any?, val state: State<*>, val other: Any?,
) {
    /**
     * Report layout: the view model goes in owner, the context in target and the navigator in
     * other.
     */
    constructor(viewModel: WorkBenchViewModel, state: State<*>, context: Context, navigator: ScreenNavigator) :
        this(1, viewModel, context, state, navigator)

    /**
     * Top-bar layout: the slots do not follow parameter order. The back callback goes in owner,
     * the video-call callback in target and the view model in other.
     */
    constructor(onNavigateBack: () -> Unit, viewModel: ChatViewModel, onVideoCall: () -> Unit, state: State<*>) :
        this(0, onNavigateBack, onVideoCall, state, viewModel)

        @Composable
    operator fun invoke() {
                val onNavigateBack = owner as () -> Unit
                val viewModel = other as ChatViewModel
                val onVideoCall = target as () -> Unit
                // state.value is read inside the composable, so the top bar recomposes when the
                // state changes; the state must hold a ChatUiState.
                val chatState = state.value as ChatUiState
                // The audio-call and selection actions are passed as bound references to the
                // stored view model.
                chatTopBar(
            chatState.currentConversation,
            chatState.currentGroup,
            chatState.isPeerOnline,
            onNavigateBack,
            viewModel::startAudioCall,
            onVideoCall,
            chatState.multiSelectMode,
            chatState.selectedMessageIds.size,
            viewModel::forwardSelectedMessages,
            viewModel::copySelectedMessages,
            viewModel::deleteSelectedMessages,
        )
            }

    operator fun invoke(content: String, feedbackType: ReportType) {
                val viewModel = owner as WorkBenchViewModel
                // The attachment comes from the passed state, while the submitting flag below
                // comes from the view model's mailboxState.
                val attachmentUrl = (state.value as ManagerMailboxUiState).attachmentUrl
                val isAnonymous = feedbackType == ReportType.ANONYMOUS
                val onSuccess = ContextNavigatorAction(9, target as Context, other as ScreenNavigator)
                // Blank reports and reports sent while another one is in progress are ignored
                if (content.isNotBlank() && !viewModel.mailboxState.value.isSubmitting) {
                    // The coroutine runs in viewModelScope, so it outlives this call and is
                    // cancelled when the view model is cleared.
                    viewModel.viewModelScope.launch(
                        block = SubmitReportLambda(viewModel, content, attachmentUrl, isAnonymous, onSuccess, null)
                    )
                }
            }
}
