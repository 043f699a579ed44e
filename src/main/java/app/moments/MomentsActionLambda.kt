/*
 * Validates the daily report drafts in a fixed order. At the first failing rule it shows a toast
 * and stops; otherwise it maps each draft to a SubmitDailyReportParam and hands the list to the
 * view model, unless a submission is already running. Every check runs over all drafts, so one bad
 * row blocks the whole batch.
 */
package app.moments

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import kotlinx.coroutines.flow.update

/**
 * Submit click of the daily report screen (kind 6): checks the drafts, then submits them through
 * the view model.
 */
internal class MomentsActionLambda(
    private val kind: Int,
    private val pendingItems: SnapshotStateList<DailyReportDraftUi>,
    private val context: Context,
    private val viewModel: WorkBenchViewModel,
    private val onSubmitted: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        val items = pendingItems
        // 00时00分 counts as unset, the same as a blank time.
        if (items.any { it.startTime.isBlank() || it.startTime == "00时00分" }) {
            Toast.makeText(context, "请选择开始时间", Toast.LENGTH_SHORT).show()
            return
        }
        if (items.any { it.endTime.isBlank() || it.endTime == "00时00分" }) {
            Toast.makeText(context, "请选择结束时间", Toast.LENGTH_SHORT).show()
            return
        }
        if (items.any {
                val start = timeToMinutes(it.startTime)
                val end = timeToMinutes(it.endTime)
                // A pair in which either time does not parse passes this check; equal times, such
                // as 09时00分 to 09时00分, fail it.
                start != null && end != null && start >= end
            }) {
            Toast.makeText(context, "开始时间不能大于或等于结束时间", Toast.LENGTH_SHORT).show()
            return
        }
        if (items.any { it.content.trim().isBlank() }) {
            Toast.makeText(context, "请输入今日工作总结", Toast.LENGTH_SHORT).show()
            return
        }
        val reports = items.map {
            SubmitDailyReportParam(
                formatDailyTime(it.date, it.startTime),
                formatDailyTime(it.date, it.endTime),
                it.content.trim()
            )
        }
        val uiState = viewModel._dailyReportsState
        // While a submit is in flight a click does nothing, not even a toast.
        if (!uiState.value.isSubmitting) {
            if (reports.any { it.startTime.isBlank() || it.endTime.isBlank() || it.content.isBlank() }) {
                uiState.update { it.copy(error = "请填写完整日报内容") }
                return
            }
            viewModel.submitDailyReports(reports, onSubmitted)
        }
    }
}
