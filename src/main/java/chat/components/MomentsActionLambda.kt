/*
 * Packs many different click handlers into one zero-argument function object. A case number chosen
 * at construction decides which branch invoke runs, and four untyped slots carry the state,
 * callbacks and view models that each branch casts back to their real types. The secondary
 * constructors only reorder their arguments into those slots, so each branch depends on the exact
 * slot its constructor fills. Branches flip Compose state, call captured callbacks, show toasts or
 * dialogs, or launch coroutine jobs that receive the same state objects.
 */
package chat.components

import android.app.DatePickerDialog
import android.content.Context
import android.os.SystemClock
import android.widget.Toast

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope

import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

import common.ClickResetJob
import app.fraud.ui.ClickThrottle

import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

import kotlin.jvm.internal.Lambda

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import settings.SettingsUiState
import settings.ShowSnackbarJob

import workbench.DateSetListener
import workbench.FeedbackType
import workbench.ReportEntry
import workbench.ReportTimes
import workbench.SubmitReportsJob
import workbench.WorkBenchUiState
import workbench.WorkBenchViewModelAction
import workbench.WorkReport

/**
 * Captured UI action; [caseIndex] selects what [invoke] does with the four captured values.
 */
class MomentsActionLambda(val caseIndex: Int, val capture0: Any?, val capture1: Any?, val capture2: Any?, val capture3: Any?) : Lambda<Unit>(0), () -> Unit {

    /**
     * Delete-moment handler (case 7): the state lands in capture2 and the completion callback in
     * capture3.
     */
    constructor(model: FriendsViewModel, moment: Moment, onDone: () -> Unit, state: MutableState<*>) : this(7, model, moment, state, onDone)

    constructor(capture0: Any?, state: MutableState<*>, capture1: Any?, capture3: Any?, idx: Int) : this(idx, capture0, capture1, state, capture3)

    /**
     * Parameter order differs from the primary constructor: the first argument becomes capture1,
     * the second becomes capture0, and the read-only State goes to capture3.
     */
    constructor(capture1: Any?, capture0: Any?, state: MutableState<*>, state1: State<*>, idx: Int) : this(idx, capture0, capture1, state, state1)

    /**
     * Key handler (case 3): the up callback lands in capture0, the select callback in capture1,
     * the key map in capture2 and the pressed key in capture3.
     */
    constructor(key: String, onUp: () -> Unit, map: Map<*, *>, onSelect: (String) -> Unit) : this(3, onUp, onSelect, map, key)

    override fun invoke() {
        when (caseIndex) {
            0 -> {
                val isSendingSuggestion = capture2 as MutableState<Boolean>
                // The flag is raised before launching, so a second tap while the job runs does
                // nothing; SuggestionSendJob receives the same flag.
                if (!isSendingSuggestion.value) {
                    isSendingSuggestion.value = true
                    (capture0 as CoroutineScope).launch(block = SuggestionSendJob(capture1 as Context, capture3 as String, isSendingSuggestion))
                }
            }
            1 -> {
                val isSendingFeedback = capture2 as MutableState<Boolean>
                // Taps are ignored while a send is in flight, or unless the owner's lifecycle is
                // at least RESUMED.
                if (!isSendingFeedback.value && (capture1 as LifecycleOwner).lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    var isValidClick = true

                    // 防止快速连续点击
                    synchronized(ClickThrottle.lock) {
                        // ✅ 使用系统时钟，不受用户修改影响
                        val currentTime = SystemClock.elapsedRealtime()
                        val lastTime = ClickThrottle.lastClickTime
                        // The timestamp is stored even for rejected taps, so a continuous burst
                        // stays blocked. Taps at 1000, 1500 and 2100 ms give gaps of 500 and 600,
                        // both under 800, so only the first passes. A stored 0 means there was no
                        // earlier tap, and the lock and timestamp are shared by every handler
                        // using ClickThrottle.
                        ClickThrottle.lastClickTime = currentTime
                        if (lastTime != 0L && currentTime - lastTime < 800L) {
                            isValidClick = false
                        }
                    }

                    if (isValidClick) {
                        val action = (capture3 as State<(() -> Unit)?>).value
                        // The busy flag is raised only when a callback is present, so a null
                        // callback leaves the button usable. ClickResetJob gets the lifecycle
                        // owner and the flag.
                        if (action != null) {
                            isSendingFeedback.value = true
                            action.invoke()

                            (capture0 as CoroutineScope).launch(block = ClickResetJob(capture1 as LifecycleOwner, isSendingFeedback))
                        }
                    }
                }
            }
            2 -> {
                // A signed-in user sets the flag true; otherwise a snackbar job is launched on the
                // captured host state.
                if ((capture1 as State<SettingsUiState>).value.currentUser != null) {
                    (capture2 as MutableState<Boolean>).value = true
                } else {
                    (capture0 as CoroutineScope).launch(block = ShowSnackbarJob(capture3 as SnackbarHostState))
                }
            }
            3 -> {
                val key = capture3 as String
                // The fixed sentinel key calls the up callback. Any other key reaches the select
                // callback only if the map contains it, so unknown keys are dropped.
                if (key == "\u2191") {
                    (capture0 as () -> Unit).invoke()
                } else if ((capture2 as Map<*, *>).containsKey(key)) {
                    (capture1 as (String) -> Unit).invoke(key)
                }
            }
            // The captured callback runs before the dialog opens; the stored date then seeds the
            // picker.
            4 -> {
                (capture0 as () -> Unit).invoke()
                val context = capture1 as Context
                val dateText = (capture2 as State<WorkBenchUiState>).value.date
                val viewModel = capture3 as WorkBenchViewModel
                val action = WorkBenchViewModelAction(viewModel, 1)
                val today = LocalDate.now()
                // Null, blank or non-ISO text yields null and falls back to today, because
                // LocalDate.parse expects yyyy-MM-dd.
                val parsed = if (dateText != null && !dateText.isBlank()) {
                    try {
                        LocalDate.parse(dateText)
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
                // Future dates fall back to today
                val date = if (parsed != null && !parsed.isAfter(today)) parsed else today
                // DatePickerDialog months are zero-based, so March (monthValue 3) is passed as 2.
                // The picked date is forwarded through DateSetListener to the view-model action.
                val dialog = DatePickerDialog(context, DateSetListener(action), date.year, date.monthValue - 1, date.dayOfMonth)
                // The start of tomorrow in the device zone minus 1 ms is the last millisecond of
                // today, so no future day can be picked.
                dialog.datePicker.maxDate = today.plusDays(1L).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1L
                dialog.show()
            }
            5 -> {
                val text = (capture2 as MutableState<String>).value.trim()
                // Text is trimmed first, so whitespace-only input counts as empty. The callback
                // then receives the trimmed text together with the selected type.
                if (text.isEmpty()) {
                    Toast.makeText(capture1 as Context, "请输入反馈内容", Toast.LENGTH_SHORT).show()
                } else {
                    (capture0 as (String, FeedbackType) -> Unit).invoke(text, (capture3 as MutableState<FeedbackType>).value)
                }
            }
            6 -> {
                val items = capture0 as SnapshotStateList<ReportEntry>
                val context = capture1 as Context
                // Checks run in the order start, end, ordering, summary, and the first failure
                // shows one toast and stops. The 00时00分 placeholder counts as unset, and an empty
                // list passes every check.
                if (items.any { it.startTime.isBlank() || it.startTime == "00时00分" }) {
                    Toast.makeText(context, "请选择开始时间", Toast.LENGTH_SHORT).show()
                    return
                }
                if (items.any { it.endTime.isBlank() || it.endTime == "00时00分" }) {
                    Toast.makeText(context, "请选择结束时间", Toast.LENGTH_SHORT).show()
                    return
                }
                if (items.any {
                        val start = ReportTimes.toMinutes(it.startTime)
                        val end = ReportTimes.toMinutes(it.endTime)
                        // Entries whose times don't convert are skipped here. Equal start and end
                        // times are rejected along with reversed ones.
                        start != null && end != null && start >= end
                    }) {
                    Toast.makeText(context, "开始时间不能大于或等于结束时间", Toast.LENGTH_SHORT).show()
                    return
                }
                if (items.any { it.summary.trim().isBlank() }) {
                    Toast.makeText(context, "请输入今日工作总结", Toast.LENGTH_SHORT).show()
                    return
                }
                val viewModel = capture2 as WorkBenchViewModel
                val reports = items.map {
                    WorkReport(
                        ReportTimes.combine(it.date, it.startTime),
                        ReportTimes.combine(it.date, it.endTime),
                        it.summary.trim()
                    )
                }
                val onSuccess = capture3 as () -> Unit
                val uiState = viewModel.uiStateFlow
                // While a submission is in progress, the tap does nothing and shows no message.
                if (!uiState.value.isSubmitting) {
                    val trimmedReports = reports.map { WorkReport(it.startTime, it.endTime, it.content.trim()) }
                    // Combined times are checked again after conversion. A blank result is
                    // reported through the UI state message rather than a toast.
                    if (trimmedReports.any { it.startTime.isBlank() || it.endTime.isBlank() || it.content.isBlank() }) {
                        uiState.update { it.copy(message = "请填写完整日报内容") }
                        return
                    }
                    viewModel.viewModelScope.launch(block = SubmitReportsJob(viewModel, trimmedReports, onSuccess))
                }
            }
            // The captured state is cleared first; then the moment is removed by id and the
            // completion callback runs.
            7 -> {
                (capture2 as MutableState<Any?>).value = null
                (capture0 as FriendsViewModel).removeMoment((capture1 as Moment).id)
                (capture3 as () -> Unit).invoke()
            }
            8 -> {
                val cb = capture0 as (LocalDate) -> Unit
                // capture2 is the year, capture1 the month (1 to 12) and capture3 the day.
                // LocalDate.of throws DateTimeException for an impossible date, such as day 31 in
                // a 30-day month.
                val date = LocalDate.of(
                    (capture2 as MutableState<Int>).value,
                    (capture1 as MutableState<Int>).value,
                    (capture3 as MutableState<Int>).value
                )
                cb(date)
            }
            else -> {
                // Any case number not listed above lands here. The kept day is clamped to the new
                // month's length, so day 31 moved to a 30-day month becomes day 30. The flag in
                // capture3 is then set true.
                val dayOfMonth = (capture2 as MutableState<LocalDate>).value.dayOfMonth
                val lengthOfMonth = (capture0 as YearMonth).lengthOfMonth()
                (capture1 as MutableState<LocalDate>).value = (capture0 as YearMonth).atDay(dayOfMonth.coerceAtMost(lengthOfMonth))
                (capture3 as MutableState<Boolean>).value = true
            }
        }
    }
}
