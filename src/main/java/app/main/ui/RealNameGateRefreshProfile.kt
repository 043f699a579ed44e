/*
 * Reloads the profile for the real-name gate: status goes Pending, then Confirmed with the profile
 * stored, or Failed.
 */
package app.main.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.main.RealNameGateViewModel

internal suspend fun RealNameGateViewModel.refreshRealNameProfile() {
    verificationStatus.value = RealNameStatus.Pending
    // Cleared before fetching so an earlier profile is not kept while Pending.
    lastResult.value = null
    userRepository.fetchMyProfile()
        .onSuccess { profile ->
            lastResult.value = profile
            verificationStatus.value = RealNameStatus.Confirmed
        }
        .onFailure { t ->
            AppLogger.w(t, "[RealNameGate] refresh profile failed")
            lastResult.value = null
            verificationStatus.value = RealNameStatus.Failed
        }
}
