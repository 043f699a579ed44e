/*
 * A DailyReport callback that ignores its argument and does nothing.
 */
package app.moments

import com.garvira.zone.app.domain.model.DailyReport

private object DailyReportNoOpCallback : (DailyReport) -> Unit {
    override fun invoke(report: DailyReport) {}
}
