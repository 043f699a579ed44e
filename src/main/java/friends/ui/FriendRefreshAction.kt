/*
 * Suspend action that ignores its coroutine scope and only resets the friend view model's UI
 * state.
 */
package friends.ui

import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.CoroutineScope

class FriendRefreshAction(
    private val viewModel: FriendViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.resetUiState()
    }
}
