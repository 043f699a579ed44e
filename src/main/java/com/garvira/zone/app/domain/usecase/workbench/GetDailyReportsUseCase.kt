/*
 * Forwards a daily-report page query to the injected workbench repository and returns its Result
 * unchanged.
 */
package com.garvira.zone.app.domain.usecase.workbench

import com.garvira.zone.app.domain.model.DailyReportPage
import com.garvira.zone.app.domain.repository.IWorkBenchRepository
import javax.inject.Inject

class GetDailyReportsUseCase @Inject constructor(
    private val repository: IWorkBenchRepository
) {
    /**
     * Omitted arguments pass null dates, page 1 and a page size of 20.
     */
    suspend operator fun invoke(
        startDate: String? = null,
        endDate: String? = null,
        page: Int = 1,
        pageSize: Int = 20
    ): Result<DailyReportPage> = repository.getDailyReports(startDate, endDate, page, pageSize)
}
