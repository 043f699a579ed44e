/*
 * Enables teenager mode for the current user when a teenager password is stored; otherwise it
 * records a pending password type of 0 in the UI state.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.TeenagerModeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class TeenagerModeSetupAction(private val viewModel: TeenagerModeViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val userId = viewModel.getCurrentUserId()
        val prefs = viewModel.teenagerModePreferences
        val password = prefs.getTeenagerPassword(userId)
        // A blank password, empty or whitespace only, counts as none, and mode and daily limit are
        // left unchanged.
        if (password.isBlank()) {
            viewModel._uiState.update { it.copy(pendingPasswordType = 0) }
        } else {
            prefs.setTeenagerMode(userId, true)
            prefs.resetDailyLimit(userId)
        }
    }
}
