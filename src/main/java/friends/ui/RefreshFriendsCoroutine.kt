/*
 * Refreshes by delegating entirely to the view model's resetUiState.
 */
package friends.ui

import com.garvira.zone.app.presentation.friends.FriendViewModel

suspend fun refreshFriends(viewModel: FriendViewModel) {
    viewModel.resetUiState()
}
