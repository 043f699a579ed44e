/*
 * Logs the given message under the friend list tag, then resets the view model's UI state.
 */
package friends.ui

import com.garvira.zone.app.presentation.friends.FriendViewModel
import logging.AppLogger

/** 记录错误并重置 UI 状态 */
internal suspend fun ErrorReportEffect(
    message: String,
    viewModel: FriendViewModel
) {
    AppLogger.e("[FriendListScreen] Error: $message")
    viewModel.resetUiState()
}
