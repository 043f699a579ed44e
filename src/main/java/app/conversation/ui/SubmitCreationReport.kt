/*
 * Submits a creation_work report for targetId with the given reason and mirrors progress in the
 * view model's report state: isSubmitting is true during the request, then false with error
 * cleared on success, set to the server message (or a default when blank) on failure, or to a
 * retry message on an exception.
 */
package app.conversation.ui

import com.garvira.zone.app.data.remote.dto.request.SubmitReportRequest
import com.garvira.zone.app.presentation.conversation.CreationReportViewModel
import logging.AppLogger

suspend fun SubmitCreationReport(
    viewModel: CreationReportViewModel,
    targetId: Long,
    reason: String,
    onSuccess: () -> Unit
) {
    val reportState = viewModel._state
    // Each state change is a read then compareAndSet retry loop, so a concurrent change to other
    // fields is not overwritten.
    do {
        val current = reportState.value
    } while (!reportState.compareAndSet(current, current.copy(isSubmitting = true, error = null)))
    try {
        val request = SubmitReportRequest("creation_work", targetId, reason)
        val response = viewModel.userApi.submitReport(request)
        if (response.isSuccess) {
            do {
                val current = reportState.value
            } while (!reportState.compareAndSet(current, current.copy(isSubmitting = false, error = null)))
            AppLogger.i("[CreationReport] Report submitted: targetId=$targetId")
            // Runs only after isSubmitting is cleared, so the success action sees the settled
            // state.
            onSuccess()
        } else {
            do {
                val current = reportState.value
            } while (!reportState.compareAndSet(
                    current,
                    current.copy(isSubmitting = false, error = response.message.ifBlank { "举报失败" })
                )
            )
        }
    } catch (e: Exception) {
        AppLogger.e(e, "[CreationReport] Report failed")
        do {
            val current = reportState.value
        } while (!reportState.compareAndSet(current, current.copy(isSubmitting = false, error = "举报失败，请稍后重试")))
    }
}
