package report

import app.task.Task

/**
 * 上报通道：enqueueReport 在上报线程池里发送并以 Task 交回结果，sendReport 在当前线程同步发送。
 * 两者都把 ReportData.sent 置为是否送达。
 */
interface Reporter {
    fun enqueueReport(data: ReportData): Task<ReportData>

    fun sendReport(report: ReportData): ReportData
}
