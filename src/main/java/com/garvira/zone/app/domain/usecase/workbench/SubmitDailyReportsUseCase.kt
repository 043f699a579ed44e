/*
 * Submits a batch of daily report parameters in a single repository call and hands back the
 * repository's Result, which carries a list of DailyReport.
 */
package com.garvira.zone.app.domain.usecase.workbench

import com.garvira.zone.app.domain.model.DailyReport
import com.garvira.zone.app.domain.model.DailyReportSubmitParam
import com.garvira.zone.app.domain.repository.IWorkBenchRepository
import javax.inject.Inject

class SubmitDailyReportsUseCase @Inject constructor(
    private val repository: IWorkBenchRepository
) {
    suspend operator fun invoke(
        reports: List<DailyReportSubmitParam>
    ): Result<List<DailyReport>> = repository.submitDailyReports(reports)
}
