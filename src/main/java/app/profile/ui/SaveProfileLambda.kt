/*
 * Sends the edited profile fields from the given UI state to the user repository, then closes the
 * screen on success or keeps it open with an error message on failure.
 */
package app.profile.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.profile.EditProfileViewModel
import kotlinx.coroutines.flow.update

internal suspend fun saveProfileLambda(viewModel: EditProfileViewModel, state: EditProfileUiState, onBackClick: () -> Unit) {
        // The nickname is trimmed, and a blank birthday or signature is sent as null, so a
        // signature of "   " reaches updateProfile as null.
        val result = viewModel.userRepository.updateProfile(nickname = state.nickname.trim(), gender = state.gender, birthday = state.birthday.ifBlank { null }, signature = state.signature.ifBlank { null },)
        result.onSuccess {
            AppLogger.i("[EditProfileVM] Profile updated")
            // isSaving is reset before onBackClick so the state is settled before navigation.
            viewModel._state.update { it.copy(isSaving = false) }
            onBackClick()
        }.onFailure { error ->
            AppLogger.e(error, "[EditProfileVM] Failed to update profile")
            viewModel._state.update { it.copy(isSaving = false, error = "保存失败: ${error.message}") }
        }
    }
