/*
 * Turns activity resume and pause callbacks into report flushes on the uploader's single-thread
 * executor. On resume it queues action 0, which flushes and then re-posts the periodic reports. On
 * pause it first removes every pending periodic report from the main handler, then queues action
 * 1, which flushes without rescheduling. A failure to queue the task is logged.
 */
package apm

import android.app.Activity
import apm.core.ApmConfig
import app.lifecycle3.LifecycleListener

class ActivityLifecycleObserver(
    private val reporter: ReportUploader
) : LifecycleListener {

    override fun onActivityResumed(activity: Activity) {
        try {
            reporter.singleThreadExecutor.execute(ReportFlushTask(reporter, 0))
        } catch (e: Exception) {
            reporter.logger.error("trigger report error.", e)
            // Reschedule the periodic reports even though the flush could not be queued.
            if (!ApmConfig.instance.isDisabled) {
                reporter.reportsById.forEach { (interval, runnable) ->
                    if (interval > 0) {
                        // Removing before posting leaves exactly one pending copy of each
                        // runnable, delayed by its map key.
                        reporter.mainHandler.removeCallbacks(runnable)
                        reporter.mainHandler.postDelayed(runnable, interval)
                    }
                }
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        reporter.reportsById.values.forEach { task ->
            reporter.mainHandler.removeCallbacks(task)
        }
        try {
            reporter.singleThreadExecutor.execute(ReportFlushTask(reporter, 1))
        } catch (e: Exception) {
            reporter.logger.error("trigger report error.", e)
        }
    }
}
