/*
 * Copies every user that the repository's current-user flow emits into the settings UI state,
 * takes key from that user, and clears isLoading.
 */
package app.profile.ui

import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.profile.SettingsViewModel
import kotlinx.coroutines.flow.update

internal suspend fun observeCurrentUser(viewModel: SettingsViewModel) {
        // Suspends for as long as the flow keeps emitting.
        viewModel.userRepository.observeCurrentUser()
            .collect { user: User? ->
                viewModel._uiState.update { state ->
                    state.copy(
                        user = user,
                        key = user?.key,
                        isLoading = false
                    )
                }
            }
    }
