/*
 * Runs one report flush on the uploader's executor, with the path chosen by action. Action 0
 * flushes only when ApmConfig is not disabled. In finally it re-posts each periodic report, so the
 * cycle continues even when the flush throws. Any other action value flushes and reschedules
 * nothing.
 */
package apm

import apm.core.ApmConfig

class ReportFlushTask(
    private val reporter: ReportUploader,
    private val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                try {
                    if (!ApmConfig.instance.isDisabled) {
                        reporter.flushReporterTriggers()
                    }
                } catch (e: Exception) {
                    reporter.logger.error("trigger report error.", e)
                } finally {
                    // Reschedule the periodic reports after every flush attempt.
                    if (!ApmConfig.instance.isDisabled) {
                        reporter.reportsById.forEach { (interval, runnable) ->
                            if (interval > 0) {
                                reporter.mainHandler.removeCallbacks(runnable)
                                reporter.mainHandler.postDelayed(runnable, interval)
                            }
                        }
                    }
                }
            }
            else -> {
                try {
                    // Unlike action 0, this path does not check the disabled flag.
                    reporter.flushReporterTriggers()
                } catch (e: Exception) {
                    reporter.logger.error("trigger report error.", e)
                }
            }
        }
    }
}
