/*
 * Builds the almanac tab in Compose: a header row, a horizontal pager of month calendars, the
 * selected day's almanac card and a modal year/month/day picker. The selected date lives in
 * remembered state, and changing it reloads the almanac through a LaunchedEffect. The picker
 * writes the date back and scrolls the pager to the chosen month. Day cells take their lunar
 * labels from ICU's ChineseCalendar, and the picker's columns reuse the shared wheel component.
 */
package app.almanac

import android.icu.util.ChineseCalendar
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.moments.SubmitDailyWheelPickerColumn
import com.garvira.zone.app.domain.model.Almanac
import com.garvira.zone.app.presentation.moments.luck.AlmanacViewModel
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import kotlinx.coroutines.launch

/**
 * These are internal so other files of the module can share the accent, text and background
 * colours.
 */
internal val AlmanacPrimary = Color(0xFFBD762D)
internal val AlmanacPrimaryText = Color(0xFF333333)
internal val AlmanacIndicatorBackground = Color(0xFFF5F5F5)
private val almanacMutedText = Color(0xFF999999)
/**
 * These are the backgrounds of the 宜 and 忌 label chips drawn by YiJiRow.
 */
private val yiColor = Color(0xFF56C9AD)
private val jiColor = Color(0xFFFF0000)

/** The colour of the year/month/day sheet's close icon (CloseIconContent). */
internal object AutoLoginEffect {
    val iconTint = Color(0xFF999999)
}

/** Close button content of the year/month/day sheet. */
internal val DismissIconContent: @Composable () -> Unit = { CloseIconContent() }

/**
 * 首页「黄历」标签：月份分页（MonthPagerContent 的每一页是一张 CalendarCardContent），选中日期的黄历，
 * 以及点月份标题打开的年月日选择器（LuckDatePickerBottomSheet）。
 */
object AlmanacContent {

    /** The tab: onClickLeft is the 「聊天」 button, onClickRight opens the loaded almanac's detail. */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun Content(
        onClickLeft: () -> Unit,
        onClickRight: (Almanac) -> Unit,
        modifier: Modifier = Modifier,
        viewModel: AlmanacViewModel = hiltViewModel(),
    ) {
        // uiState is read through delegation, so the tab recomposes on each new state from the
        // view model.
        val uiState by viewModel.uiState.collectAsState()
        // Zone and today are remembered without keys, so they stay fixed while the tab remains
        // composed and do not roll over at midnight.
        val zone = remember { ZoneId.systemDefault() }
        val today = remember { LocalDate.now(zone) }
        // This is the anchor month handed to the pager content and to the month scroller.
        val month = remember { YearMonth.from(today) }
        // selectedDate drives the almanac load, while sheetDate only seeds the picker's wheels
        // when the sheet opens.
        val selectedDate = remember { mutableStateOf(today) }
        val sheetDate = remember { mutableStateOf(today) }
        val showSheet = remember { mutableStateOf(false) }
        val scope = rememberCoroutineScope()
        // Starting at page 10000 leaves 10000 pages before the start page to swipe back through;
        // the page count comes from initialPageProvider.
        val pagerState = rememberPagerState(initialPage = 10000, pageCount = initialPageProvider)

        // Loads the almanac whenever the selected date changes.
        LaunchedEffect(selectedDate.value) {
            // Because the effect is keyed on the date value, it restarts on every change, which
            // cancels the coroutine started for the previous date.
            syncSelectedDate(viewModel, selectedDate)
        }

        // The whole tab scrolls vertically, so the fixed-height pager and the almanac card share
        // one scroll.
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(AlmanacIndicatorBackground)
                .statusBarsPadding()
                .verticalScroll(rememberScrollState()),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().height(48.dp).padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TextButton(onClick = onClickLeft) { Text("聊天", color = AlmanacPrimaryText, fontSize = 15.sp) }
                // The 64dp end padding offsets the button on the left, so the title sits near the
                // centre of the row.
                Text(
                    text = "黄历",
                    modifier = Modifier.weight(1f).padding(end = 64.dp),
                    color = AlmanacPrimaryText,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                )
            }
            // The pager is fixed at 400dp and clipped to rounded white corners. Its pages come
            // from MonthPagerContent, which receives the selected-date, sheet-date and
            // sheet-visibility states.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(400.dp)
                    .padding(horizontal = 15.dp, vertical = 10.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color.White),
                pageContent = MonthPagerContent(month, today, zone, scope, pagerState, selectedDate, selectedDate, sheetDate, showSheet),
            )
            // This calls the object's invoke operator to draw the card. The detail callback does
            // nothing while no almanac is loaded.
            this@AlmanacContent(selectedDate.value, uiState, { viewModel.retry() }, { uiState.almanac?.let(onClickRight) })
        }

        // The wheel values are remembered inside this branch, so closing the sheet drops them and
        // the next opening starts again from sheetDate.
        if (showSheet.value) {
            // The host view is read here, outside the sheet's content, and handed to the picker.
            val view = LocalView.current
            val year = remember { mutableStateOf(sheetDate.value.year) }
            val monthValue = remember { mutableStateOf(sheetDate.value.monthValue) }
            val day = remember { mutableStateOf(sheetDate.value.dayOfMonth) }
            // The day list is rebuilt only when the year or month changes. For example, February
            // 2024 gives 1..29 and February 2023 gives 1..28.
            val days = remember(year.value, monthValue.value) {
                (1..YearMonth.of(year.value, monthValue.value).lengthOfMonth()).toList()
            }
            // A day past the end of the newly chosen month moves to its last day.
            LaunchedEffect(days) { clampPageCoroutine(days, day) }
            // Dismissing the sheet by a swipe or an outside tap only hides it and leaves the
            // selected date unchanged.
            ModalBottomSheet(onDismissRequest = { showSheet.value = false }) {
                // The confirm callback gets the pick as one yyyymmdd number. For example, 20240315
                // gives year 20240315/10000 = 2024, month 20240315/100%100 = 3 and day 15. The
                // years offered run from 1901 to 2099.
                LuckDatePickerBottomSheet(
                    view,
                    { showSheet.value = false },
                    year,
                    monthValue,
                    day,
                    { picked ->
                        val date = LocalDate.of(picked / 10000, picked / 100 % 100, picked % 100)
                        // Setting the date triggers the load effect above. The sheet closes before
                        // the pager scroll is launched.
                        selectedDate.value = date
                        showSheet.value = false
                        // The scroll suspends, so it runs in the remembered coroutine scope rather
                        // than in this plain callback.
                        scope.launch { pagerMonthScroller(YearMonth.from(date), false, pagerState, month) }
                    },
                    remember { (1901..2099).toList() },
                    remember { (1..12).toList() },
                    days,
                )
            }
        }
    }

    /** The almanac of [date]: lunar day, 宜 and 忌, and 「查看详情」 ([onDetail]); [onRetry] after a failure. */
    @Composable
    operator fun invoke(date: LocalDate, uiState: AlmanacUiState, onRetry: () -> Unit, onDetail: () -> Unit) {
        // The value is read into a local so the non-null branch can use it without further checks.
        val almanac = uiState.almanac
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 10.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(Color.White)
                .padding(15.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Loading is checked first, so a previous almanac is hidden while a new one loads.
            // With no almanac and no load running, the error or the 暂无黄历 placeholder shows with a
            // retry button.
            when {
                uiState.isLoading -> Text("加载中...", color = almanacMutedText, fontSize = 15.sp)
                almanac != null -> {
                    // Blank server fields fall back to the ISO date for the Gregorian line and to
                    // lunar month plus lunar day for the lunar line.
                    Text(almanac.gregorianDate.ifBlank { date.toString() }, color = AlmanacPrimaryText, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                    Text(almanac.lunarShow.ifBlank { "${almanac.lunarMonth}${almanac.lunarDay}" }, color = AlmanacPrimary, fontSize = 15.sp)
                    YiJiRow("宜", yiColor, almanac.yi)
                    YiJiRow("忌", jiColor, almanac.ji)
                    Spacer(Modifier.height(4.dp))
                    Text("查看详情", modifier = Modifier.clickable(onClick = onDetail), color = AlmanacPrimary, fontSize = 15.sp)
                }
                else -> {
                    Text(uiState.error ?: "暂无黄历", color = almanacMutedText, fontSize = 15.sp)
                    TextButton(onClick = onRetry) { Text("重试", color = AlmanacPrimary) }
                }
            }
        }
    }

    @Composable
    private fun YiJiRow(label: String, color: Color, content: String) {
        Row(verticalAlignment = Alignment.Top) {
            // The label sits in a coloured pill. Alignment.Top keeps the pill level with the first
            // line of long, wrapped content.
            Box(
                modifier = Modifier.padding(end = 10.dp).clip(CircleShape).background(color).padding(horizontal = 6.dp, vertical = 2.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(label, color = Color.White, fontSize = 14.sp)
            }
            // Blank content shows as --.
            Text(content.ifBlank { "--" }, color = AlmanacPrimaryText, fontSize = 14.sp)
        }
    }
}

/** Month title (opens the year/month/day sheet), previous/next month and 今天. */
@Composable
internal fun CalendarHeader(month: YearMonth, onPreviousMonth: () -> Unit, onNextMonth: () -> Unit, onToday: () -> Unit, onPageChange: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onPreviousMonth) {
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "上个月")
        }
        // The title reads, for example, 2024年3月, with the month not zero-padded.
        Text(
            text = "${month.year}年${month.monthValue}月",
            modifier = Modifier.weight(1f).clickable(onClick = onPageChange),
            color = AlmanacPrimaryText,
            fontSize = 17.sp,
            textAlign = TextAlign.Center,
        )
        IconButton(onClick = onNextMonth) {
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "下个月")
        }
        TextButton(onClick = onToday) { Text("今天", color = AlmanacPrimary) }
    }
}

@Composable
internal fun WeekdayRow() {
    Row(modifier = Modifier.fillMaxWidth()) {
        // The week starts on Monday, matching the leading blanks that DayGrid adds.
        listOf("一", "二", "三", "四", "五", "六", "日").forEach {
            Text(it, modifier = Modifier.weight(1f), color = almanacMutedText, fontSize = 13.sp, textAlign = TextAlign.Center)
        }
    }
}

/**
 * Monday-first grid of [month]'s days, each with its lunar day ([lunarDayText]); [startDate] is the
 * selected day and [endDate] today (the names CalendarCardContent hands them on under).
 */
@Composable
internal fun DayGrid(month: YearMonth, startDate: LocalDate, endDate: LocalDate, zoneId: ZoneId, onDayClick: (LocalDate) -> Unit, modifier: Modifier = Modifier) {
    // The cells are rebuilt only when the month or zone changes. Leading blank items pad the grid
    // to the first weekday, so a month starting on a Wednesday (dayOfWeek 3) gets two blanks
    // before day 1.
    val cells = remember(month, zoneId) {
        List(month.atDay(1).dayOfWeek.value - 1) { LuckCalendarDayItem(null, "") } +
            (1..month.lengthOfMonth()).map { month.atDay(it).let { date -> LuckCalendarDayItem(date, lunarDayText(date, zoneId)) } }
    }
    Column(modifier = modifier) {
        // chunked(7) can leave the last week short. getOrNull turns its missing columns into empty
        // boxes, so every row keeps seven equal weights.
        cells.chunked(7).forEach { week ->
            Row {
                for (i in 0 until 7) {
                    val item = week.getOrNull(i)
                    val date = item?.date
                    Box(modifier = Modifier.weight(1f).aspectRatio(1f).padding(2.dp)) {
                        if (date != null) {
                            // The cell composable is built and invoked at once. Selected and today
                            // are found by plain date equality.
                            CalendarDayComposable(date, item.lunarText, date == startDate, date == endDate, { onDayClick(date) }, Modifier.fillMaxSize())()
                        }
                    }
                }
            }
        }
    }
}

/** One day of the grid: the day number over its lunar day. */
@Composable
internal fun CalendarDay(date: LocalDate, label: String, isSelected: Boolean, isToday: Boolean, onClick: () -> Unit, modifier: Modifier) {
    // The clip comes before the background and before clickable, so the selected day is drawn as a
    // filled circle and the ripple stays inside it.
    Column(
        modifier = modifier
            .clip(CircleShape)
            .background(if (isSelected) AlmanacPrimary else Color.Transparent)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Selected takes precedence over today, so a selected today shows white on the accent
        // circle.
        val color = when {
            isSelected -> Color.White
            isToday -> AlmanacPrimary
            else -> AlmanacPrimaryText
        }
        Text(date.dayOfMonth.toString(), color = color, fontSize = 15.sp, lineHeight = 18.sp)
        // maxLines = 1 keeps a longer label such as 闰二月 on one line in the small cell.
        Text(label, color = if (isSelected) Color.White else almanacMutedText, fontSize = 9.sp, lineHeight = 11.sp, maxLines = 1)
    }
}

/**
 * The list is indexed by ChineseCalendar.MONTH, which counts from 0, so index 0 is 正月.
 */
private val lunarMonths = listOf("正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月")
/**
 * Index n-1 holds the character for n, from one to ten.
 */
private val lunarDigits = listOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十")

/** The lunar day of [date] (初一 … 三十); the first day of a lunar month shows the month (闰 for a leap one). */
internal fun lunarDayText(date: LocalDate, zoneId: ZoneId): String {
    val calendar = ChineseCalendar()
    // Using noon of the date in zoneId instead of midnight keeps a moderate difference from the
    // calendar's default zone from moving the instant into a neighbouring day.
    calendar.timeInMillis = date.atStartOfDay(zoneId).toInstant().toEpochMilli() + 12 * 3600_000L
    val day = calendar.get(ChineseCalendar.DAY_OF_MONTH)
    // The first lunar day shows the month name instead, such as 正月, or 闰四月 in a leap fourth month.
    if (day == 1) {
        val leap = if (calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) "闰" else ""
        return leap + lunarMonths[calendar.get(ChineseCalendar.MONTH)]
    }
    // Worked cases: 5 gives 初五, 10 gives 初十, 15 gives 十五, 20 gives 二十, 23 gives 廿三 and 30 gives
    // 三十.
    return when {
        day <= 10 -> "初" + lunarDigits[day - 1]
        day < 20 -> "十" + lunarDigits[day - 11]
        day == 20 -> "二十"
        day < 30 -> "廿" + lunarDigits[day - 21]
        else -> "三十"
    }
}

/** One wheel column of the year/month/day sheet, on the wheel that the app's pickers share. */
@Composable
internal fun PickerColumn(items: List<Int>, selected: Int, onSelect: (Int) -> Unit, modifier: Modifier) {
    // Each wheel row is 44dp tall. The slot draws the value in black at medium weight when it is
    // selected.
    SubmitDailyWheelPickerColumn(items, selected, onSelect, 44.dp, modifier) { value, isSelected ->
        Text(
            text = value.toString(),
            color = if (isSelected) Color.Black else almanacMutedText,
            fontSize = 16.sp,
            fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp,
            maxLines = 1,
        )
    }
}
