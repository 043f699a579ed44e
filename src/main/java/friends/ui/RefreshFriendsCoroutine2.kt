/*
 * Starts a coroutine in the view model's scope that runs the invite confirm action, returning
 * without waiting for it.
 */
package friends.ui

import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.launch

private suspend fun RefreshFriendsCoroutine2(viewModel: FriendViewModel) {
    viewModel.viewModelScope.launch {
        InviteFriendActionRowDefaultOnConfirmLambda(viewModel)
    }
}
