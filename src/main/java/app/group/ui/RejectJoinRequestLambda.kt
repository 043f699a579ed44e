package app.group.ui

import app.chat.ui.VectorPathBuilders
import com.garvira.zone.app.presentation.group.GroupJoinRequestsViewModel
import common.LaunchScope
import kotlinx.coroutines.flow.update
import logging.AppLogger

private class RejectJoinRequestLambda(
    private val viewModel: GroupJoinRequestsViewModel,
    private val requestId: Long,
) : suspend (LaunchScope) -> Unit {
    override suspend fun invoke(scope: LaunchScope) {
        // On success only the entry with requestId is marked REJECTED, without reloading the list,
        // and no match leaves it unchanged. On failure requests stay as they were and only error
        // is set.
        viewModel.groupRepository.rejectJoinRequest(requestId).fold(
            onSuccess = {
                viewModel.mutableUiState.update { state ->
                    state.copy(requests = state.requests.map { request ->
                        if (request.id == requestId) request.copy(status = JoinRequestStatus.REJECTED)
                        else request
                    })
                }
            },
            onFailure = { e ->
                AppLogger.e(e, "[JoinRequests] Reject failed")
                viewModel.mutableUiState.update { state ->
                    state.copy(error = VectorPathBuilders.concatStrings("操作失败: ", e.message))
                }
            },
        )
    }
}
