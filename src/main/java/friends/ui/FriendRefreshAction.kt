package friends.ui

import com.garvira.zone.app.presentation.friends.FriendViewModel
import scope.TaskScope

class FriendRefreshAction(
    private val viewModel: FriendViewModel
) : suspend (TaskScope) -> Unit {

    override suspend fun invoke(scope: TaskScope) {
        // This action only resets the view model's UI state. Nothing is fetched here.
        viewModel.resetUiState()
    }
}
