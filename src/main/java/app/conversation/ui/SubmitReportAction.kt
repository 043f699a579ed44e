/*
 * Sends a report request through the view model's userApi and turns each outcome into a message in
 * the settings UI state.
 */
package app.conversation.ui

import com.garvira.zone.app.data.remote.dto.request.SubmitReportRequest
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import logging.AppLogger

/**
 * Submits one report and always leaves a result in error: the success text, the
 * server's message, or a generic failure.
 */
class SubmitReportAction(
    private val viewModel: ConversationSettingsViewModel,
    private val targetType: String,
    private val targetId: Long,
    private val reason: String,
    private val reportType: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // reportType is not part of the request and is only written to the success log.
            val response = viewModel.userApi.submitReport(
                SubmitReportRequest(targetType, targetId, reason),
            )
            if (response.isSuccess) {
                AppLogger.i("[SettingsVM] Report submitted: type=$reportType, targetId=$targetId")
                updateState("举报已提交，我们会尽快处理")
            } else {
                // If the server gives no message, the generic failure text is used.
                updateState(response.message ?: "举报失败")
            }
        } catch (e: Exception) {
            // Every Exception from building or sending the request ends up here, so nothing
            // propagates to the caller.
            AppLogger.e(e, "[SettingsVM] Report failed")
            updateState("举报失败，请稍后重试")
        }
    }

    /**
     * copy changes only error and keeps the other UI-state fields as they were.
     */
    private fun updateState(msg: String) {
        viewModel._uiState.update { it.copy(error = msg) }
    }
}
