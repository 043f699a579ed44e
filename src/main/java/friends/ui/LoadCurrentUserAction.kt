/*
 * Puts the signed-in user into the friend UI state in two steps: first the user inside the first
 * non-null auth info, then the fetched profile if that fetch succeeds. Each write goes through the
 * view model's state flow, so other fields of the UI state are kept.
 */
package friends.ui

import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import logging.AppLogger

class LoadCurrentUserAction(
    private val viewModel: FriendViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Suspends until the auth flow emits a non-null value; if it never does, the action
            // waits until its coroutine is cancelled.
            val authInfo: AuthInfo = viewModel.authRepository.observeAuthInfo().filterNotNull().first()
            val user = authInfo.user
            val uiState = viewModel._uiState
            while (true) {
                val value = uiState.value
                // Only currentUser is copied; if another writer changed the value between the read
                // and compareAndSet, the loop rereads the value and tries again.
                if (uiState.compareAndSet(value, (value as FriendUiState).copy(currentUser = user))) break
            }
            val result = viewModel.userRepository.fetchMyProfile()
            if (result.isSuccess) {
                val profile = result.getOrNull() as User
                val state = viewModel._uiState
                while (true) {
                    val value = state.value
                    if (state.compareAndSet(value, (value as FriendUiState).copy(currentUser = profile))) break
                }
            }
            // A failed fetch is only logged as a warning, and the user from the auth info stays in
            // place.
            val failure = result.exceptionOrNull()
            if (failure != null) {
                AppLogger.w(failure, "[FriendViewModel] Fetch current profile failed")
            }
        } catch (exception: Exception) {
            // Any exception, including one from waiting on the auth flow, is logged and swallowed,
            // so callers never see a failure.
            AppLogger.e(exception, "[FriendViewModel] Load current user failed")
        }
    }
}
