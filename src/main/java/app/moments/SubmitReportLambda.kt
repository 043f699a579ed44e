/*
 * Submits mailbox text through the view model's use case. The mailbox state is set to submitting
 * first, then reset on success or given the error on failure.
 */
package app.moments

import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import kotlinx.coroutines.flow.update

internal suspend fun submitReport(
    viewModel: WorkBenchViewModel,
    text: String,
    attachment: String?,
    isEdit: Boolean,
    onSuccess: () -> Unit
) {
    viewModel._mailboxState.update {
        it.copy(
            isSubmitting = true,
            error = null
        )
    }

    viewModel.submitManagerMailboxUseCase(text.trim(), attachment, isEdit)
        .onSuccess {
            // On success the whole state is replaced with a new default ManagerMailboxUiState
            // before onSuccess runs.
            viewModel._mailboxState.value = ManagerMailboxUiState()
            onSuccess()
        }
        .onFailure { e ->
            viewModel._mailboxState.update {
                // If the exception has no message, a fixed fallback text is stored as the error.
                it.copy(
                    isSubmitting = false,
                    error = e.message ?: "提交失败"
                )
            }
        }
}
