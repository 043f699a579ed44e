package app.chat.ui

import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class ObserveFriendsAction(
    private val viewModel: ChatViewModel,
){
    suspend operator fun invoke() {
        // Wait for auth to be resolved, then observe the user's friends
        val info: AuthInfo = viewModel.authRepository.observeAuthInfo().filterNotNull().first()
        // This suspends until the friends flow ends; the chat keeps each friend's user profile.
        viewModel.friendRepository.observeFriends(info.tenant.id, info.user.id)
            .map { friends -> friends.mapNotNull { it.friendInfo } }
            .collect(ChatStateCollector(viewModel, 3))
    }
}
