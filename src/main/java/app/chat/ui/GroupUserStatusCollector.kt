package app.chat.ui

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import com.garvira.zone.app.presentation.chat.ChatViewModel

internal class GroupUserStatusCollector(
    val viewModel: ChatViewModel,
    val groupId: Long
) {

    // Observes the group's member user ids by status and hands them to the view model's collector
    suspend operator fun invoke() {
        // Collection suspends until the flow completes or the calling coroutine is cancelled.
        viewModel.groupMemberStatusDao.observeUserIdsByStatus(groupId).map { it.toSet() }.distinctUntilChanged()
            .collect(ChatStateCollector(viewModel, 4))
    }
}
