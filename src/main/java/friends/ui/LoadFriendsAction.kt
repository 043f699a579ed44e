/*
 * Waits for auth info, then streams the friends list for that tenant and user into the ViewModel,
 * recording any exception's message as the UI state's error.
 */
package friends.ui

import app.call.ui.StateEventCollector
import logging.AppLogger
import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/**
 * Loads the friends list and keeps the ViewModel's UI state in sync.
 */
class LoadFriendsAction(private val viewModel: FriendViewModel) {
    suspend fun load() {
        try {
            // Suspends until the first non-null auth info is emitted, so a null value never
            // reaches the tenant and user lookups below.
            val authInfo = viewModel.authRepository.observeAuthInfo().filterNotNull().first()
            val user = authInfo.user
            nsx.noj_2(
                viewModel.getFriendsUseCase(authInfo.tenant.id, user.id),
                FriendsFlowAction(viewModel, null, 1)
            ).collect(StateEventCollector(viewModel, 2))
        } catch (e: Exception) {
            AppLogger.e(e, "[FriendViewModel] Load friends error")
            viewModel._uiState.update { it.copy(error = e.message) }
        }
    }
}
