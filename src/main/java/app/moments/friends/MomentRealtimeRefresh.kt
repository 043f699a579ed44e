/*
 * After a 300 ms wait, loads a moment's detail up to three times and applies the first success.
 * Failed attempts wait 500 ms and then 1000 ms before retrying, and a NoOpHolder result stops
 * without any reporting. If all three attempts fail, the last error is logged, the moment is
 * marked failed and a timeline refresh is requested.
 */
package app.moments.friends

import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds
import logging.AppLogger

internal suspend fun momentRealtimeRefresh(
    viewModel: FriendsViewModel,
    momentId: Long
) {
    delay(300)

    var currentAttempt = 0
    var lastError: Throwable? = null

    while (currentAttempt < 3) {
        when (val result = viewModel.loadMomentDetail(momentId)) {
            is DetailSuccess -> {
                viewModel.applyMomentUpdate(result.detail)
                return
            }
            is MomentFailure -> {
                lastError = result.error
                // No wait follows the third failure, because the loop ends right after it.
                if (currentAttempt < 2) {
                    delay((500L * (currentAttempt + 1)).milliseconds)
                }
            }
            // NoOpHolder ends the refresh quietly: no error is shown and there is no timeline
            // fallback.
            is NoOpHolder -> {
                return
            }
        }
        currentAttempt += 1
    }

    val error = lastError ?: IllegalStateException("动态详情刷新失败")
    AppLogger.e(error, "[MomentsVM] Realtime refresh failed after retry: momentId=$momentId")
    viewModel.markLoadFailed(momentId, error, "动态刷新失败", false)
    viewModel.fallbackToTimelineRefresh(momentId)
}
