package app.profile.ui

import com.garvira.zone.app.presentation.profile.EditProfileViewModel
import kotlinx.coroutines.flow.update
import logging.AppLogger

private suspend fun FetchQrCodeTask(viewModel: EditProfileViewModel) {
    viewModel.state.update { it.copy(isFetchingQr = true) }
    // isFetchingQr clears on both outcomes; on failure qrCodePayload keeps its previous value.
    viewModel.userRepository.fetchMyQrCode().onSuccess { payload ->
        viewModel.state.update { it.copy(isFetchingQr = false, qrCodePayload = payload) }
    }.onFailure { e ->
        AppLogger.w(e, "[EditProfileVM] Fetch QR code failed, use local fallback")
        viewModel.state.update { it.copy(isFetchingQr = false) }
    }
}
