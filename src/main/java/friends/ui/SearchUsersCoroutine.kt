/*
 * Searches users in the current tenant, stores every match in _searchResults and the first in
 * searchResult, and reports failure as an error, while cancellation propagates.
 */
package friends.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

suspend fun searchUsers(viewModel: FriendViewModel, query: String) {
    // Loading is set and the query recorded before any suspension, so the UI reflects the search
    // at once.
    viewModel._uiState.update { it.copy(loading = true, searchQuery = query) }

    try {
        val authInfo = viewModel.authRepository.observeAuthInfo().filterNotNull().first()

        val result = viewModel.userRepository.searchUsers(query, authInfo.tenant.id)
        result.onSuccess { users ->
            viewModel._searchResults.value = users
            // An empty result leaves searchResult null.
            viewModel._uiState.update { it.copy(loading = false, searchResult = users.firstOrNull()) }
        }.onFailure { e ->
            AppLogger.e(e, "[FriendViewModel] Search users failed")
            viewModel._uiState.update {
                // e.message may be null, which leaves error null.
                it.copy(loading = false, error = e.message)
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so cancellation is not swallowed by the generic catch below.
        throw e
    } catch (e: Exception) {
        // This catches errors thrown outside the Result, such as from the auth lookup, and every
        // path that is not cancelled clears loading.
        AppLogger.e(e, "[FriendViewModel] Search users error")
        viewModel._uiState.update { it.copy(loading = false, error = e.message) }
    }
}
