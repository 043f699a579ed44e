package app.profile.ui

import com.garvira.zone.app.presentation.profile.ProfileViewModel
import kotlinx.coroutines.flow.catch

/**
 * 持续收集当前用户并更新界面状态。
 */
internal suspend fun ProfileViewModel.ProfileUserCollector() {
    // Upstream errors are swallowed. The flow then completes and user updates stop.
    userRepository.observeCurrentUser()
        .catch { }
        .collect(ProfileUserCollector2(this, 0))
}
