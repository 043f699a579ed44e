/*
 * Consumes a one-shot back-navigation flag by clearing it in the view model state before calling
 * onDone, so a later run does not fire it again.
 */
package app.profile.ui

import app.profile.ui.AvatarConstants
import com.garvira.zone.app.presentation.profile.UserProfileViewModel
import kotlinx.coroutines.flow.update

internal suspend fun ResetFormStateEffect(viewModel: UserProfileViewModel, onDone: () -> Unit, state: androidx.compose.runtime.State<UserProfileState>) { val c = AvatarConstants.cardSpacing
    if (state.value.navigateBack) {
        viewModel.uiState.update { it.copy(navigateBack = false) }
        onDone()
    }
 }
