/*
 * Reloads the current user in the view model's own scope rather than the scope it is given. invoke
 * therefore returns at once, without waiting for the load.
 */
package friends.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.launch

class FriendRefreshSuspendLambda(
    private val viewModel: FriendViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.viewModelScope.launch {
            viewModel.loadCurrentUser()
        }
    }
}
