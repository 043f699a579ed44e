/*
 * Consumes a pending navigateToChat value: it returns if the value is null, otherwise it clears it
 * and passes it as a Long to the callback.
 */
package app.profile.ui

import androidx.compose.runtime.State
import com.garvira.zone.app.presentation.profile.UserProfileViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class UserIdCallbackAction(
    private val stateHolder: State<UserProfileUiState>,
    private val viewModel: UserProfileViewModel,
    private val onUserIdChanged: (Long) -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val userId = stateHolder.value.navigateToChat ?: return
        // The value is cleared before the callback, so running the action again cannot deliver the
        // same id twice.
        viewModel.uiState.update { it.copy(navigateToChat = null) }
        onUserIdChanged(userId.toLong())
    }
}
