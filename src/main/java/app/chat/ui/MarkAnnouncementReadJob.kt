/*
 * Marks one announcement as read through the view model's group repository, suspending until the
 * call returns. A failed result is logged, and the failure is not passed on to the caller.
 */
package app.chat.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.chat.ChatViewModel

class MarkAnnouncementReadJob(
    val announcementId: Long,
    val viewModel: ChatViewModel,
) {
    public suspend operator fun invoke(): Unit {
                // Mark the announcement as read; a failure is only logged
                val result = viewModel.groupRepository.markAnnouncementAsRead(announcementId)
                result.onFailure { e ->
                    AppLogger.e(e, "[ChatVM] Mark announcement read failed")
                }
            }
}
