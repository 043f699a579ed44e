/*
 * Reacts to the current group UI state after an operation: success plus a pending flag clears the
 * flag, clears transient view-model state and calls onComplete, while success alone only clears
 * transient state.
 */
package app.group.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.group.GroupViewModel

internal class GroupRefreshCoroutine(
    private val viewModel: GroupViewModel,
    private val onComplete: () -> Unit,
    private val uiState: State<GroupUiState>,
    private val pendingState: MutableState<Boolean>
) {
    fun run(): Unit {
        val state = uiState.value
        val isOk = state.operationSuccess
        if (isOk && pendingState.value) {
            // The flag is reset before onComplete, so a later run that sees the same success
            // cannot fire the callback again.
            pendingState.value = false
            viewModel.clearTransientState()
            onComplete()
        } else {
            if (isOk) viewModel.clearTransientState()
        }
    }
}
