/*
 * Loads the signed-in user into a `FriendsViewModel` and then keeps that user's friend list in the
 * view model's UI state. It suspends until auth info is non-null, copies the user into `_state`,
 * and then starts a friend-list collection in `viewModelScope`. Any failure while reading the user
 * is logged, and in that case the friend list is never loaded.
 */
package app.moments.friends

import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.viewModelScope
import logging.AppLogger
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

internal class CurrentUserLoader(private val viewModel: FriendsViewModel) : suspend (CoroutineScope) -> Unit {

    /**
     * 加载当前用户信息
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // `first()` suspends until a non-null auth value is emitted; an error from the auth flow
        // lands in `onFailure`.
        runCatching {
            // 使用Flow获取当前用户信息
            viewModel.authRepository.observeAuthInfo().filterNotNull().first().user
        }.onSuccess { user ->
            // Update state with current user
            val uiState = viewModel._state
            // Compare-and-set loop: it retries until the copy is written against an unchanged
            // value, so an update made in between is not lost.
            do {
                val current = uiState.value
            } while (!uiState.compareAndSet(current, current.copy(currentUser = user)))
            // The collection runs in `viewModelScope`, not in `scope`, so it keeps running until
            // the view model is cleared. Each emission replaces `mentionFriends` as a whole.
            viewModel.viewModelScope.launch {
                // 好友列表用作评论 @ 候选
                viewModel.friendRepository.observeFriends(user.tenantId, user.id).collect { friends ->
                    uiState.update { it.copy(mentionFriends = friends) }
                }
            }
        }.onFailure { error ->
            AppLogger.e(error, "[MomentsVM] Load current user failed")
        }
    }
}
