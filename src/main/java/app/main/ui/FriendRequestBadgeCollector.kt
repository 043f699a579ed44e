package app.main.ui

import app.core.collectWith
import app.core.toAuthInfoFlow
import logging.AppLogger
import com.garvira.zone.app.presentation.main.MainFriendRequestBadgeViewModel

// Follows the auth state and refreshes the friend request badge on every emission.
private suspend fun MainFriendRequestBadgeViewModel.collectFriendRequestBadge() {
    // A null auth or blank apis value skips the refresh for that emission only.
    authRepository.observeAuthInfo()
        .toAuthInfoFlow()
        .collectWith { auth ->
            if (auth?.apis.isNullOrBlank()) return@collectWith
            // Catching keeps a single failed refresh from ending collection of later auth
            // emissions.
            try {
                friendRepository.refreshFriendRequests()
            } catch (t: Throwable) {
                AppLogger.w(t, "[BadgeVM] refreshFriendRequests failed")
            }
        }
}
