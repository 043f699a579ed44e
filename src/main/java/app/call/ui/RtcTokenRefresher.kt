package app.call.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.call.CallViewModel

/**
 * Fetches a fresh RTC token for the current channel and renews it on the RTC engine.
 */
suspend fun refreshRtcToken(viewModel: CallViewModel) {
    // A failed fetch is only logged; nothing here retries, and renewToken is called only on
    // success.
    viewModel.rtcRepository.getRtcToken(viewModel.channelName)
        .onSuccess { token ->
            viewModel.callManager.agoraRtcManager.renewToken(token.token)
            AppLogger.i("[CallVM] Token refreshed")
        }
        .onFailure { e ->
            AppLogger.e(e, "[CallVM] Failed to refresh token")
        }
}
