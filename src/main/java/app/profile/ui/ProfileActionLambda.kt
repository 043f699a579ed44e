/*
 * Provides a no-argument callback that closes a dialog and then starts a view model job chosen by
 * kind: 0 deletes a friend, and any other value loads conversations.
 */
package app.profile.ui

import androidx.compose.runtime.MutableState
import com.garvira.zone.app.presentation.profile.UserProfileViewModel
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

class ProfileActionLambda(
    private val viewModel: UserProfileViewModel,
    private val dialogState: MutableState<Boolean>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // The dialog closes at once, without waiting for the launched work.
                dialogState.value = false
                viewModel.viewModelScope.launch { viewModel.deleteFriend() }
            }
            else -> {
                dialogState.value = false
                viewModel.viewModelScope.launch { viewModel.loadConversations() }
            }
        }
    }
}
