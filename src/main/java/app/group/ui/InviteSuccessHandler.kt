/*
 * Runs as a coroutine effect body: if the current state reports operationSuccess, it logs, clears
 * the view model's transient state and then calls onSuccess.
 */
package app.group.ui

import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.group.GroupViewModel
import kotlinx.coroutines.CoroutineScope
import logging.AppLogger

/**
 * 监听邀请成功状态
 */
class InviteSuccessHandler(
    private val viewModel: GroupViewModel,
    private val onSuccess: () -> Unit,
    private val resultState: State<GroupUiState>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Checks the state once per call and does not observe it.
        if (resultState.value.operationSuccess) {
            AppLogger.i("[InviteMembersScreen] Invite success, navigating back")
            viewModel.clearTransientState()
            onSuccess()
        }
    }
}
