package friends.ui

import app.core.CoroutineLauncher
import app.core.viewModelScope
import app.tasks.TaskScope
import com.garvira.zone.app.presentation.friends.FriendViewModel

class FriendRefreshSuspendLambda(
    private val viewModel: FriendViewModel
) : suspend (TaskScope) -> Unit {
    /**
     * The scope argument is not used; the load runs in viewModelScope.
     */
    override suspend fun invoke(scope: TaskScope) {
        CoroutineLauncher.launch(viewModel.viewModelScope) {
            viewModel.loadCurrentUser()
        }
    }
}
