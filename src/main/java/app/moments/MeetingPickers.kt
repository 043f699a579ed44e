package app.moments

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garvira.zone.app.domain.model.User
import java.time.LocalDate
import java.time.YearMonth

/** Which value a picker sheet sets: the start date (month pager) or the start time (hour/minute wheel). */
enum class PickerType { Date, Time }

/** The header tabs' default clicks: the sheets switch nothing from their header. */
object PickerHeaderDefaults {
    val startAction: () -> Unit = {}
    val endAction: () -> Unit = {}
}

/** 会议时长的选项（时长选择器的轮子），默认「1小时」（InitialStateFactory.oneHourState） */
internal val meetingDurationOptions = listOf("15分钟", "30分钟", "45分钟", "1小时", "1.5小时", "2小时", "2.5小时", "3小时", "4小时")

/** A duration option in minutes: "30分钟" is 30, "1.5小时" is 90. */
internal fun durationMinutes(label: String): Int = when {
    label.endsWith("分钟") -> label.removeSuffix("分钟").toInt()
    else -> (label.removeSuffix("小时").toDouble() * 60).toInt()
}

/** One month of the date sheet: weekday row and days; days outside [minDate]..[maxDate] can't be picked. */
@Composable
internal fun CalendarGrid(month: YearMonth, minDate: LocalDate, maxDate: LocalDate, onDateSelect: (LocalDate) -> Unit, modifier: Modifier = Modifier) {
    val today = LocalDate.now()
    Column(modifier = modifier.padding(horizontal = 12.dp)) {
        Text("${month.year}年${month.monthValue}月", modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), color = MomentsComponents.textColor, fontSize = 16.sp, textAlign = TextAlign.Center)
        Row {
            listOf("一", "二", "三", "四", "五", "六", "日").forEach {
                Text(it, modifier = Modifier.weight(1f), color = MomentsComponents.accentColor, fontSize = 13.sp, textAlign = TextAlign.Center)
            }
        }
        val cells = List(month.atDay(1).dayOfWeek.value - 1) { null } + (1..month.lengthOfMonth()).map { month.atDay(it) }
        cells.chunked(7).forEach { week ->
            Row {
                for (i in 0 until 7) {
                    val date = week.getOrNull(i)
                    Box(modifier = Modifier.weight(1f).aspectRatio(1f).padding(2.dp)) {
                        if (date != null) {
                            val enabled = !date.isBefore(minDate) && !date.isAfter(maxDate)
                            ReportBlockContent(date.dayOfMonth.toString(), enabled, false, date == today, { onDateSelect(date) }, Modifier.fillMaxWidth())()
                        }
                    }
                }
            }
        }
    }
}

/** A tab of a picker header: the chosen value, dark while its picker is the one shown. */
@Composable
internal fun PickerHeaderTab(text: String, enabled: Boolean, spacing: Float, onClick: () -> Unit) {
    Text(
        text,
        modifier = Modifier.padding(horizontal = spacing.dp).clickable(onClick = onClick),
        color = if (enabled) MomentsComponents.textColor else MomentsComponents.neuAccent,
        fontSize = 17.sp,
    )
}

/** The duration wheel of the 时长 sheet, on the wheel the app's pickers share. */
@Composable
internal fun DurationWheel(options: List<String>, selectedValue: String, onValueChange: (String) -> Unit, modifier: Modifier = Modifier) {
    SubmitDailyWheelPickerColumn(options, selectedValue, onValueChange, 39.dp, modifier, DurationLabelComposable)
}

@Composable
internal fun DurationWheelText(duration: String, selected: Boolean) {
    Text(duration, color = if (selected) MomentsComponents.textColor else Color(0xFFD6D6D6), fontSize = 19.sp, lineHeight = 24.sp, textAlign = TextAlign.Center)
}

/** A bordered value of the schedule row (start date, start time, duration) that opens its picker. */
@Composable
internal fun DateLabelButton(text: String, onClick: () -> Unit) {
    Text(
        text,
        modifier = Modifier
            .border(0.5.dp, MomentsComponents.neuAccent, RoundedCornerShape(6.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        color = MomentsComponents.textColor,
        fontSize = 16.sp,
    )
}

/** A text field of the publish form, right-aligned with its hint (RightAlignedInputDecoration). */
@Composable
internal fun RowScope.PublishFormField(value: String, hint: String, onChange: (String) -> Unit) {
    BasicTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.weight(1f),
        singleLine = true,
        textStyle = TextStyle(color = MomentsComponents.textColor, fontSize = 17.sp, textAlign = TextAlign.End),
        decorationBox = { inner -> RightAlignedInputDecoration(value, hint)(inner) },
    )
}

/** The publisher section: 发起人 and the current user (UserNameRow). */
@Composable
internal fun ColumnScope.MeetingPublisherInfo(user: User?) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("发起人", color = MomentsComponents.textColor, fontSize = 17.sp)
        Spacer(Modifier.weight(1f))
        with(UserNameRow(user)) { invoke() }
    }
}

/** A labelled row of the form: [label] on the left, [content] on the right. */
@Composable
internal fun RowScope.FormLabel(label: String) {
    Text(label, color = MomentsComponents.textColor, fontSize = 17.sp)
    Spacer(Modifier.width(12.dp))
}
