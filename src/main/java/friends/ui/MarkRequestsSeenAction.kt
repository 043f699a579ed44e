/*
 * Marks friend requests seen up to maxId by storing it as the watermark for the current tenant and
 * user, then clearing the badge; any exception is logged and swallowed.
 */
package friends.ui

import com.garvira.zone.app.data.remote.FriendRequestBadgeHolder
import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import logging.AppLogger

internal class MarkRequestsSeenAction(
    private val viewModel: FriendViewModel,
    private val maxId: Long
) {
    suspend operator fun invoke() {
        try {
            // Suspends until auth info is non-null; if the flow ends without one, first() throws
            // and the catch logs it.
            val authInfo = viewModel.authRepository.observeAuthInfo().filterNotNull().first()
            viewModel.friendRequestWatermarkStore.updateSeenMaxId(
                tenantId = authInfo.tenant.id,
                userId = authInfo.user.id,
                maxId = maxId
            )
            // Reached only after the watermark write returns, so a failed write leaves the badge.
            FriendRequestBadgeHolder.clear()
            AppLogger.d("[FriendViewModel] Marked friend requests seen, maxId=$maxId")
        } catch (e: Exception) {
            AppLogger.w(e, "[FriendViewModel] Mark friend requests seen failed")
        }
    }
}
