/*
 * Accepts a join request through the repository. On success, it marks the matching entry in the UI
 * state as APPROVED. On failure, it logs the error and shows the message in the state's error
 * field.
 */
package app.group.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.group.GroupJoinRequestsViewModel
import kotlinx.coroutines.flow.update

/**
 * 同意入群申请
 */
suspend fun GroupJoinRequestsViewModel.approveJoinRequestCoroutine(requestUserId: Long) {
    val result = groupRepository.acceptJoinRequest(requestUserId)
    if (result.isSuccess) {
        // 将该申请标记为已同意
        _uiState.update { state ->
            state.copy(
                requests = state.requests.map {
                    // Only entries whose id equals requestUserId change; every other entry is kept
                    // as the same object.
                    if (it.id == requestUserId) it.copy(status = JoinRequestStatus.APPROVED) else it
                }
            )
        }
    }
    result.onFailure { error ->
        AppLogger.e(error, "[JoinRequests] Approve failed")
        _uiState.update { it.copy(error = "操作失败: ${error.message}") }
    }
}
