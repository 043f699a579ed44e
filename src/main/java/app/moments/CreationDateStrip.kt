package app.moments

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import java.time.YearMonth

private val weekdayNames = listOf("一", "二", "三", "四", "五", "六", "日")

/**
 * The date strip of my creations: the 30 days up to [start] (today), one tab each (DateRangeListBuilder
 * variant 0); [end] is the selected day, scrolled into view.
 */
@Composable
internal fun dateTabs(start: LocalDate, end: LocalDate, onChange: (LocalDate) -> Unit) {
    val days = remember(start) { (29 downTo 0).map { start.minusDays(it.toLong()) } }
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = days.lastIndex)
    LaunchedEffect(end) { ScrollToItemAction(days, listState, days.indexOf(end).coerceAtLeast(0))() }
    LazyRow(state = listState, modifier = Modifier.fillMaxWidth().background(Color.White), content = DateRangeListBuilder(days, start, end, onChange, 0))
}

/** One day of the strip: weekday over the day of month; the selected day is filled. */
@Composable
internal fun dateTab(date: LocalDate, today: LocalDate, isSelected: Boolean, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .padding(horizontal = 4.dp, vertical = 8.dp)
            .width(44.dp)
            .background(if (isSelected) MomentsComponents.accentColor2 else Color.Transparent, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val color = if (isSelected) Color.White else MomentsComponents.textColor
        Text(if (date == today) "今天" else "周" + weekdayNames[date.dayOfWeek.value - 1], color = color, fontSize = 12.sp)
        Text("${date.monthValue}/${date.dayOfMonth}", color = color, fontSize = 15.sp)
    }
}

/** The months from [start]'s to [end]'s, one calendar page each (DateRangeListBuilder variant 1). */
@Composable
internal fun monthList(start: LocalDate, end: LocalDate, onChange: (LocalDate) -> Unit) {
    val months = remember(start, end) {
        generateSequence(YearMonth.from(start)) { it.plusMonths(1) }.takeWhile { !it.isAfter(YearMonth.from(end)) }.toList()
    }
    LazyColumn(content = DateRangeListBuilder(months, start, end, onChange, 1))
}

/** One month of [monthList]: days up to [today] can be picked. */
@Composable
internal fun monthPage(month: YearMonth, today: LocalDate, selected: LocalDate, onDateClick: (LocalDate) -> Unit) {
    CalendarGrid(month, month.atDay(1), today, onDateClick)
}
