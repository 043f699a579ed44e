/*
 * Adapts the join-request view model into a (Long) -> Unit callback that launches approval or
 * rejection in viewModelScope, so the work is tied to the view model's lifecycle rather than the
 * caller's.
 */
package app.group.ui

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.group.GroupJoinRequestsViewModel
import kotlinx.coroutines.launch

/**
 * mode: 0 launches approveJoinRequest, any other value launches rejectJoinRequest.
 */
internal class JoinRequestActionLambda(
    private val viewModel: GroupJoinRequestsViewModel,
    private val mode: Int
) : (Long) -> Unit {

    /**
     * Returns as soon as the coroutine is launched; the Job is not kept.
     */
    override fun invoke(request_userId: Long) {
        val request = request_userId
        when (mode) {
            0 -> viewModel.viewModelScope.launch { viewModel.approveJoinRequestCoroutine(request) }
            else -> viewModel.viewModelScope.launch(block = RejectJoinRequestLambda(viewModel, request))
        }
    }
}
