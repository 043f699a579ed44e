/*
 * Fetches the group's join requests through the view model's repository, maps each one to a UI
 * JoinRequest and writes the outcome into the view model's UI state. Success replaces the stored
 * list; failure is logged and stored as a prefixed message. Both paths set isLoading to false.
 */
package app.group.ui

import logging.AppLogger
import com.garvira.zone.app.domain.model.GroupJoinRequestStatus
import com.garvira.zone.app.presentation.group.GroupJoinRequestsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class LoadJoinRequestsAction(
    private val viewModel: GroupJoinRequestsViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = viewModel.groupRepository.getJoinRequests(viewModel.groupId)
        // Mapping runs inside the Result, so a failed fetch skips it and keeps its exception. The
        // nickname falls back from nickname to username to a label built from the user id, so a
        // request with no user info still gets a name.
        val requests = result.map { requests ->
            requests.map { request ->
                JoinRequest(
                    id = request.id,
                    userId = request.userId,
                    nickname = request.userInfo?.nickname ?: request.userInfo?.username
                        ?: "用户${request.userId}",
                    avatar = request.userInfo?.avatar,
                    message = request.message,
                    status = when (request.status) {
                        GroupJoinRequestStatus.PENDING -> JoinRequestStatus.PENDING
                        // ACCEPTED shows as APPROVED; any status not listed falls back to PENDING.
                        GroupJoinRequestStatus.ACCEPTED -> JoinRequestStatus.APPROVED
                        GroupJoinRequestStatus.REJECTED -> JoinRequestStatus.REJECTED
                        else -> JoinRequestStatus.PENDING
                    },
                    createdAt = request.createdAt
                )
            }
        }
        if (requests.isSuccess) {
            viewModel._uiState.update { state ->
                state.copy(requests = requests.getOrThrow(), isLoading = false)
            }
        }

        // Checked separately from isSuccess; exactly one of the two branches runs for any Result.
        val error = requests.exceptionOrNull()
        if (error != null) {
            AppLogger.e(error, "[JoinRequests] Load failed")
            viewModel._uiState.update { state ->
                state.copy(isLoading = false, error = "加载失败: ${error.message}")
            }
        }
    }
}
