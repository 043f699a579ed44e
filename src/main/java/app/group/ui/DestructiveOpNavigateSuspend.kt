/*
 * Reacts to a finished destructive group operation: on success it either resets both shared flags,
 * clears the view model's transient state and fires one callback, or only clears transient state
 * when no navigation is pending.
 */
package app.group.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import logging.AppLogger
import com.garvira.zone.app.presentation.group.GroupViewModel

class DestructiveOpNavigateSuspend(
    private val viewModel: GroupViewModel,
    private val onConfirmed: () -> Unit,
    private val onDismissed: () -> Unit,
    private val uiState: State<GroupUiState>,
    private val shouldNavigate: MutableState<Boolean>,
    private val isLeaving: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        if (uiState.value.operationSuccess) {
            if (shouldNavigate.value) {
                AppLogger.i("[GroupDetailScreen] Destructive operation success, navigating back")
                // Read before the reset below, so the choice between onConfirmed and onDismissed
                // still sees the leaving flag.
                val wasLeaving = isLeaving.value
                shouldNavigate.value = false
                isLeaving.value = false
                viewModel.clearTransientState()
                if (wasLeaving) {
                    onConfirmed()
                } else {
                    onDismissed()
                }
            } else {
                viewModel.clearTransientState()
            }
        }
    }
}
