/*
 * Asks the repository to mark all system messages read; a failure is only logged as a warning and
 * leaves UI state unchanged.
 */
package systemmessage.ui

import com.garvira.zone.app.presentation.systemmessage.SystemMessageViewModel
import logging.AppLogger

internal class MarkAllReadAction(
    private val viewModel: SystemMessageViewModel,
) {
    suspend operator fun invoke() {
        viewModel.repository.markAllRead().onFailure { error ->
            AppLogger.w(error, "[SystemMessageVM] Failed to mark system messages read")
        }
    }
}
