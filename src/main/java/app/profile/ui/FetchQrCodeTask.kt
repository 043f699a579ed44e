/*
 * Loads the user's QR payload into edit-profile state. It raises the loading flag first and clears
 * it however the repository call ends.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.EditProfileViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal suspend fun FetchQrCodeTask(viewModel: EditProfileViewModel) {
    viewModel._state.update { it.copy(isQrCodeLoading = true) }
    viewModel.userRepository.fetchMyQrCode().onSuccess { payload ->
        viewModel._state.update { it.copy(isQrCodeLoading = false, qrCodePayload = payload) }
    }.onFailure { e ->
        AppLogger.w(e, "[EditProfileVM] Fetch QR code failed, use local fallback")
        // The payload is left untouched here, so any earlier value stays in state.
        viewModel._state.update { it.copy(isQrCodeLoading = false) }
    }
}
