package app.chat.ui

import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.combine

internal class ChatGroupObserver(
    private val viewModel: ChatViewModel,
    private val groupId: Long
) {
    // Combines the group with the current user's membership in it and hands each pair to the collector.
    suspend fun observe() {
        val flowA = viewModel.groupRepository.observeGroup(groupId)
        // User id is read once here; a later change of user is not picked up by this flow.
        val flowB = viewModel.groupRepository.observeGroupMember(groupId, TokenManager.userId)
        val block = ChatFlowCollector(viewModel, groupId)
        // combine emits only after both flows have emitted, then on every change of either.
        // collect suspends until cancelled.
        combine(flowA, flowB) { group, member -> group to member }.collect(block)
    }
}
