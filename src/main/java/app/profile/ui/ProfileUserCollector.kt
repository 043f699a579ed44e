package app.profile.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.profile.ProfileViewModel
import kotlinx.coroutines.flow.catch

/**
 * 持续收集当前用户并更新界面状态。
 */
internal suspend fun ProfileViewModel.ProfileUserCollector() {
    // An upstream error is logged, and the flow then completes.
    userRepository.observeCurrentUser()
        .catch { e -> AppLogger.e(e, "[ProfileVM] Failed to observe user") }
        .collect(ProfileUserCollector2(this, 0))
}
