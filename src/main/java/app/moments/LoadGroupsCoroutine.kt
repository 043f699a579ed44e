/*
 * Submits a batch of daily reports and tracks progress in the view model's daily-report state. It
 * first marks the state as submitting and clears the old error, then maps each report to the
 * domain parameter. On success it clears the flag, reloads the reports and calls onSuccess; on
 * failure it logs and stores the error.
 */
package app.moments

import logging.AppLogger
import com.garvira.zone.app.domain.model.DailyReportSubmitParam
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import kotlinx.coroutines.flow.update

internal suspend fun loadGroupsCoroutine(
    viewModel: WorkBenchViewModel,
    reports: List<SubmitDailyReportParam>,
    onSuccess: () -> Unit
) {
    viewModel._dailyReportsState.update { it.copy(isSubmitting = true, error = null) }
    val domainReports = reports.map {
        DailyReportSubmitParam(
            startTime = it.startTime,
            endTime = it.endTime,
            content = it.content,
        )
    }
    viewModel.submitDailyReportsUseCase(domainReports)
        .onSuccess {
            viewModel._dailyReportsState.update { s -> s.copy(isSubmitting = false, error = null) }
            viewModel.loadDailyReports()
            onSuccess()
        }
        .onFailure { error ->
            AppLogger.e(error, "[WorkBenchVM] Submit daily reports failed")
            viewModel._dailyReportsState.update {
                // Uses fixed text when the error carries no message.
                it.copy(isSubmitting = false, error = error.message ?: "提交日报失败")
            }
        }
}
