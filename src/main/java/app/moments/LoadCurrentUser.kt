/*
 * Suspends until the auth repository emits its first non-null auth info. It then stores that
 * info's user in the view model's state as currentUser, and only logs if anything fails.
 */
package app.moments

import com.garvira.zone.app.presentation.moments.MomentsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import logging.AppLogger

/** 加载当前用户，回复会议前需要它 */
internal class LoadCurrentUser(private val viewModel: MomentsViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            // filterNotNull makes first wait past any null emissions.
            viewModel.authRepository.observeAuthInfo().filterNotNull().first().user
        }.onSuccess { user ->
            viewModel._state.update { it.copy(currentUser = user) }
        }.onFailure { error ->
            AppLogger.e(error, "[MomentsVM] Load current user failed")
        }
    }
}
