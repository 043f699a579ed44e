/*
 * Asks the repository to reject one join request and records the outcome in the view model's UI
 * state. On success, the matching request is marked REJECTED. On failure, the error is logged and
 * an error message is stored.
 */
package app.group.ui

import com.garvira.zone.app.presentation.group.GroupJoinRequestsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal class RejectJoinRequestLambda(
    private val viewModel: GroupJoinRequestsViewModel,
    private val requestId: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // update recomputes its lambda until the state it read is still current, so concurrent
        // changes are not lost. Requests whose id differs stay unchanged. If the exception message
        // is null, the stored text ends in "null".
        viewModel.groupRepository.rejectJoinRequest(requestId).fold(
            onSuccess = {
                viewModel._uiState.update { state ->
                    state.copy(requests = state.requests.map { request ->
                        if (request.id == requestId) request.copy(status = JoinRequestStatus.REJECTED)
                        else request
                    })
                }
            },
            onFailure = { e ->
                AppLogger.e(e, "[JoinRequests] Reject failed")
                viewModel._uiState.update { state ->
                    state.copy(error = "操作失败: ${e.message}")
                }
            },
        )
    }
}
