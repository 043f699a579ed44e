/*
 * Suspends for as long as the preference flow emits, copying each emitted value into the state's
 * enabled field.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.TeenagerModeViewModel
import kotlinx.coroutines.flow.update

/** 观察青少年模式状态变化并更新状态 */
private suspend fun TeenagerModeObserver(viewModel: TeenagerModeViewModel) {
    // The user id is read once, so this collection keeps following that user.
    val userId = viewModel.currentUserId()
    viewModel.teenagerModePreferences.observeTeenagerMode(userId).collect { enabled ->
        viewModel._state.update { it.copy(enabled = enabled) }
    }
}
