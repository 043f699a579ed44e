/*
 * Records a failed friends or friend-requests load and writes the error into the view model's UI
 * state. The requestLog flag picks both the log message and which fields change. The state is
 * replaced through a compare-and-set retry loop, so a concurrent update to the same state is not
 * overwritten.
 */
package friends.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.friends.FriendViewModel

class FriendLoadErrorHandler(
    private val viewModel: FriendViewModel,
    private val requestLog: Boolean
) {
    suspend operator fun invoke(error: Throwable) {
        if (requestLog) {
            AppLogger.e(error, "[FriendViewModel] Load friend requests failed")
        } else {
            AppLogger.e(error, "[FriendViewModel] Load friends failed")
        }

        // Works on the view model's mutable state flow directly rather than through a public
        // update method.
        val uiState = viewModel._uiState
        // Retry until the state update is applied atomically
        while (true) {
            val current = uiState.value
            // A failed request load also clears both request loading flags, so the spinner stops;
            // a failed friends load only sets the error.
            val updated = if (requestLog) {
                current.copy(
                    error = error.message,
                    friendRequestsLoading = false,
                    friendRequestsLoadingMore = false
                )
            } else {
                current.copy(error = error.message)
            }
            // The swap succeeds only if the value still equals current; otherwise the copy is
            // rebuilt from the newer state.
            if (uiState.compareAndSet(current, updated)) {
                break
            }
        }
    }
}
