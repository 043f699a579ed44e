package app.main.ui

import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.presentation.main.MainFriendRequestBadgeViewModel

/**
 * Suspend callback that passes each [AuthInfo] on to the view model's badge refresh.
 */
class FriendBadgeRefreshCoroutine(
    private val viewModel: MainFriendRequestBadgeViewModel
) : suspend (AuthInfo) -> Unit {
    /**
     * Each AuthInfo is forwarded unchanged, with no filtering or deduplication of repeated values.
     */
    override suspend fun invoke(authInfo: AuthInfo) {
        viewModel.refreshBadge(authInfo)
    }
}
