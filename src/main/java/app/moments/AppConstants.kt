/*
 * Builds a Compose screen for writing daily reports, with editable draft cards and a bottom-sheet
 * wheel picker for their start and end times. SubmitDailyReportScreen owns two pieces of state:
 * the draft list and the picker that is open, if any. Wheel movement changes only the picker's own
 * hour and minute. Confirming writes an "HH时MM分" label and an ISO offset timestamp into the draft
 * with the matching id. Each wheel column keeps a LazyColumn and the selected value in step both
 * ways, then snaps the list onto a row once scrolling stops.
 */
package app.moments

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch

private val zeroInt = 0

private val scaffoldColor = Color(0xFFF5F5F5)

private val confirmColor = Color(0xFF008DFF)

private val primaryTextColor = Color(0xFF333333)

private val secondaryTextColor = Color(0xFF686868)

private val hintColor = Color(0xFFA8ABB2)

private val borderColor = Color(0xFFE1E4E6)

/**
 * A 32% black layer is drawn behind the picker sheet, and tapping it closes the picker.
 */
private val scrimColor = Color.Black.copy(alpha = 0.32f)

@Composable
private fun SubmitDailyTimePickerSheet(
    hour: Int,
    minute: Int,
    onTimeChange: (Int, Int) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // There are two separate interaction sources, both with no indication, so neither the scrim
    // nor the sheet shows a ripple when tapped.
    val dismissInteraction = remember { MutableInteractionSource() }
    val sheetInteraction = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(scrimColor)
            .clickable(interactionSource = dismissInteraction, indication = null, onClick = onDismiss)
    ) {
        // The sheet is a fixed 362dp tall and is anchored to the bottom. It holds a 48dp header, a
        // divider, and the wheel, which takes all remaining height.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(362.dp)
                .background(Color.White)
                .navigationBarsPadding()
                // Consumes taps on the sheet so they don't reach the dismissing scrim.
                .clickable(
                    interactionSource = sheetInteraction,
                    indication = null,
                    onClick = {}
                )
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .padding(horizontal = 5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(modifier = Modifier.weight(1f))
                // Confirm only calls onConfirm. The caller decides what to store and closes the
                // sheet itself.
                Text(
                    text = "确定",
                    modifier = Modifier
                        .width(72.dp)
                        .clickable(onClick = onConfirm),
                    color = confirmColor,
                    fontSize = 17.sp,
                    lineHeight = 22.sp,
                    textAlign = TextAlign.Center
                )
            }
            HorizontalDivider(thickness = 0.5.dp, color = Color(0xFFE0E0E0))
            // The wheel is fully controlled: it shows the hour and minute passed in and reports
            // every change through onTimeChange without keeping a copy.
            SubmitDailyTimeWheel(
                hour = hour,
                minute = minute,
                onTimeChange = onTimeChange,
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * Draws one draft: a header with a close button, the draft's date and weekday, two tappable time
 * boxes and a summary field limited to 1000 characters. Every change goes out through callbacks,
 * and the card holds no state. enabled only affects the close button; the time boxes and text
 * field stay active either way.
 */
@Composable
internal fun DailyReportDraftCard(
    draft: DailyReportDraftUi,
    enabled: Boolean,
    onCloseClick: () -> Unit,
    onStartTimeClick: () -> Unit,
    onEndTimeClick: () -> Unit,
    onContentChange: (String) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(top = 19.dp, start = 15.dp, end = 15.dp, bottom = 18.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "日报",
                modifier = Modifier.weight(1f),
                color = primaryTextColor,
                fontSize = 17.sp
            )
            IconButton(
                onClick = onCloseClick,
                modifier = Modifier.size(28.dp),
                enabled = enabled
            ) {
                Icon(
                    imageVector = Icons.Outlined.Close,
                    contentDescription = "close",
                    tint = if (enabled) primaryTextColor else primaryTextColor.copy(alpha = 0.36f)
                )
            }
        }
        val dateText = draft.date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        // java.time numbers weekdays from 1 (Monday) to 7 (Sunday), so the else branch covers only
        // Sunday.
        val weekText = when (draft.date.dayOfWeek.value) {
            1 -> "星期一"
            2 -> "星期二"
            3 -> "星期三"
            4 -> "星期四"
            5 -> "星期五"
            6 -> "星期六"
            else -> "星期日"
        }
        Row(
            modifier = Modifier.padding(top = 23.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "起止时间",
                color = primaryTextColor,
                fontSize = 16.sp
            )
            Text(
                text = "$dateText $weekText",
                modifier = Modifier.padding(start = 10.dp),
                color = secondaryTextColor,
                fontSize = 14.sp
            )
        }

        Row(
            modifier = Modifier
                .padding(top = 14.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A blank startTime shows the "00时00分" placeholder in hint colour. No value is stored
            // until the picker is confirmed.
            TimeSelectBox(
                text = draft.startTime.ifBlank { "00时00分" },
                modifier = Modifier
                    .weight(1f)
                    .height(30.dp),
                onClick = onStartTimeClick,
                placeholder = draft.startTime.isBlank()
            )
            Text(
                text = "至",
                color = primaryTextColor,
                fontSize = 16.sp,
                modifier = Modifier.padding(horizontal = 10.dp)
            )
            TimeSelectBox(
                text = draft.endTime.ifBlank { "00时00分" },
                modifier = Modifier
                    .weight(1f)
                    .height(30.dp),
                onClick = onEndTimeClick,
                placeholder = draft.endTime.isBlank()
            )
        }

        Text(
            text = "今日工作总结",
            color = primaryTextColor,
            fontSize = 17.sp,
            modifier = Modifier.padding(top = 24.dp)
        )
        DailyContentInput(
            text = draft.content,
            onValueChange = onContentChange,
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth()
                .height(146.dp)
        )
    }
}

/**
 * Hosts the report screen. It keeps the drafts and the open picker in remembered state and draws
 * the picker sheet above the whole Scaffold.
 */
@Composable
fun SubmitDailyReportScreen(
    onBackClick: () -> Unit,
    viewModel: WorkBenchViewModel = hiltViewModel()
) {
    // This is a State rather than a delegated value, so it is handed as-is to
    // SubmitDailyReportContent.
    val uiState = viewModel.dailyReportsUiState.collectAsState()
    // The list starts with one default draft. It is kept with remember, not rememberSaveable, so
    // it lasts only as long as this composition.
    val drafts = remember { mutableStateListOf(DailyReportDraftUi()) }
    // Both the state object and a delegate over it are kept. The object is handed to the list
    // content so it shares the same picker slot, and the delegate is used for reads and writes
    // here.
    val activeTimePickerState = remember { mutableStateOf<ActiveDailyTimePicker?>(null) }
    var activeTimePicker by activeTimePickerState
    val context = LocalContext.current
    Box(modifier = Modifier.fillMaxSize()) {
        Scaffold(
            topBar = { DailyReportTopBar(onBackClick, drafts) },
            bottomBar = { SubmitDailyReportContent(context, viewModel, onBackClick, uiState, drafts)() },
            containerColor = scaffoldColor,
            contentWindowInsets = WindowInsets(0.dp),
            content = { DailyReportListContent(drafts, activeTimePickerState)(it) }
        )
        // The sheet is a sibling after the Scaffold inside the Box, so it is drawn over the top
        // bar, the content and the bottom bar.
        activeTimePicker?.let { picker ->
            SubmitDailyTimePickerSheet(
                hour = picker.hour,
                minute = picker.minute,
                onTimeChange = { hour, minute ->
                    activeTimePicker = picker.copy(hour = hour, minute = minute)
                },
                onDismiss = { activeTimePicker = null },
                onConfirm = {
                    val index = drafts.indexOfFirst { it.id == picker.draftId }
                    if (index >= 0) {
                        // For example, hour 9 and minute 5 give "09时05分".
                        val timeText = "%02d时%02d分".format(picker.hour, picker.minute)
                        // This is the same time resolved against the draft's own date in the
                        // system zone. The label is kept for display and this value alongside it.
                        val formatted = formatDailyTime(drafts[index].date, timeText)
                        // Only the field named by the picker is replaced. The other time and the
                        // content carry over through copy.
                        drafts[index] = if (picker.field == DateRangeBound.Start) {
                            drafts[index].copy(startTime = timeText, startValue = formatted)
                        } else {
                            drafts[index].copy(endTime = timeText, endValue = formatted)
                        }
                    }
                    activeTimePicker = null
                }
            )
        }
    }
}

/**
 * Sets up the shared wheel column for integers with 39dp rows and two-digit labels. The selected
 * row is drawn darker and larger, at 15sp against 13sp.
 */
@Composable
private fun SubmitDailyTimeWheelColumn(
    values: List<Int>,
    selectedValue: Int,
    onValueChange: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    SubmitDailyWheelPickerColumn(
        values = values,
        selectedValue = selectedValue,
        onValueChange = onValueChange,
        itemHeight = 39.dp,
        modifier = modifier
    ) { value, selected ->
        Text(
            text = "%02d".format(value),
            color = if (selected) primaryTextColor else secondaryTextColor,
            fontSize = if (selected) 15.sp else 13.sp
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DailyContentInput(
    text: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(2.dp))
            .border(0.5.dp, borderColor, RoundedCornerShape(2.dp))
            .padding(start = 14.dp, top = 12.dp, end = 14.dp)
    ) {
        androidx.compose.foundation.text.BasicTextField(
            value = text,
            onValueChange = { onValueChange(it.take(1000)) },
            modifier = Modifier.fillMaxSize(),
            textStyle = androidx.compose.ui.text.TextStyle(
                color = primaryTextColor,
                fontSize = 14.sp
            ),
            decorationBox = { innerTextField ->
                androidx.compose.material3.OutlinedTextFieldDefaults.DecorationBox(
                    value = text,
                    innerTextField = innerTextField,
                    enabled = true,
                    singleLine = false,
                    visualTransformation = androidx.compose.ui.text.input.VisualTransformation.None,
                    interactionSource = androidx.compose.runtime.remember { androidx.compose.foundation.interaction.MutableInteractionSource() },
                    placeholder = null,
                    contentPadding = androidx.compose.foundation.layout.PaddingValues(),
                    container = {}
                )
            }
        )
        // The counter reads the current value, so it can reach 1000 but never go past it.
        Text(
            text = "${text.length}/1000",
            color = hintColor,
            fontSize = 14.sp,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(bottom = 6.dp)
        )
    }
}

/**
 * Turns an "HH时MM分" label into minutes since midnight. For example, "08时30分" gives 8 × 60 + 30 =
 * 510. It returns null if either number is missing or not an integer, for example a blank label or
 * one with no "时". Values are not range-checked, so "30时00分" gives 1800.
 */
internal fun timeToMinutes(value: String): Int? {
    val hour = value.substringBefore("时").toIntOrNull() ?: return null
    val minute = value.substringAfter("时", "").substringBefore("分").toIntOrNull() ?: return null
    return hour * 60 + minute
}

/**
 * Parses the same label as timeToMinutes but falls back to 0 to 0 when either part fails. A blank
 * draft time therefore opens the wheel at 00:00.
 */
internal fun parseHourMinute(value: String): Pair<Int, Int> {
    val hour = value.substringBefore("时").toIntOrNull()
    val minute = value.substringAfter("时", "").substringBefore("分").toIntOrNull()
    return if (hour == null || minute == null) 0 to 0 else hour to minute
}

/**
 * Combines the draft's date with an "HH时MM分" label to give an ISO-8601 timestamp with the system
 * zone's offset. For example, "09时05分" gives the date followed by T09:05:00 and that offset. A
 * blank label or a missing hour or minute gives an empty string. atTime throws if the hour is
 * above 23 or the minute above 59.
 */
internal fun formatDailyTime(date: LocalDate, time: String): String {
    if (time.isBlank()) return ""
    val hour = time.substringBefore("时").toIntOrNull() ?: return ""
    val minute = time.substringAfter("时").substringBefore("分").toIntOrNull() ?: return ""
    return date.atTime(hour, minute, 0)
        .atZone(ZoneId.systemDefault())
        .format(java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME)
}

/**
 * A clickable bordered box showing a time label and a clock icon. placeholder only switches the
 * text to the hint colour.
 */
@Composable
private fun TimeSelectBox(
    text: String,
    placeholder: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(2.dp))
            .border(0.5.dp, borderColor, RoundedCornerShape(2.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = if (placeholder) hintColor else primaryTextColor,
            fontSize = 14.sp
        )
        Icon(
            imageVector = Icons.Outlined.AccessTime,
            contentDescription = null,
            tint = hintColor,
            modifier = Modifier.size(18.dp)
        )
    }
}

/**
 * Places hour (0–23) and minute (0–59) wheels side by side, with two lines framing the centre row.
 */
@Composable
internal fun SubmitDailyTimeWheel(
    hour: Int,
    minute: Int,
    onTimeChange: (Int, Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // The lists are remembered, so each column gets the same list instance on every recomposition
    // and its remember(values) state is not rebuilt.
    val hours = remember { (0..23).toList() }
    val minutes = remember { (0..59).toList() }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        // Lines framing the selected row.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .align(Alignment.Center)
        ) {
            HorizontalDivider(modifier = Modifier.align(Alignment.TopCenter), thickness = 0.5.dp, color = Color(0xFFEAEAEA))
            HorizontalDivider(modifier = Modifier.align(Alignment.BottomCenter), thickness = 0.5.dp, color = Color(0xFFEAEAEA))
        }
        
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            SubmitDailyTimeWheelColumn(
                values = hours,
                selectedValue = hour,
                onValueChange = { onTimeChange(it, minute) },
                modifier = Modifier.width(92.dp)
            )
            Spacer(modifier = Modifier.width(54.dp))
            SubmitDailyTimeWheelColumn(
                values = minutes,
                selectedValue = minute,
                onValueChange = { onTimeChange(hour, it) },
                modifier = Modifier.width(92.dp)
            )
        }
    }
}

/**
 * A generic snapping wheel. The selected value scrolls the list, the item nearest the centre
 * becomes the selection, and an idle list that is off-row animates onto the centre item. All three
 * are driven by LaunchedEffects keyed on derived state.
 */
@Composable
internal fun <T> SubmitDailyWheelPickerColumn(
    values: List<T>,
    selectedValue: T,
    onValueChange: (T) -> Unit,
    itemHeight: Dp,
    modifier: Modifier = Modifier,
    itemContent: @Composable (T, Boolean) -> Unit
) {
    // A selectedValue not found in values maps to index 0. The centre-index effect then reports
    // whatever item ends up centred in its place.
    val selectedIndex = values.indexOf(selectedValue).coerceAtLeast(0)
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = selectedIndex)
    val snapBehavior = rememberSnapFlingBehavior(listState)
    val scope = rememberCoroutineScope()

    // Index of the item closest to the viewport center.
    val centerIndex by remember(values) {
        // Recomputed whenever the layout changes. The remember key on values rebuilds it when a
        // different list is passed.
        derivedStateOf(CenterItemIndexFinder(values, listState))
    }

    // True only when the list has laid out at least one item and is not scrolling. It flips to
    // true each time a scroll, including a fling, comes to rest.
    val layoutState by remember {
        derivedStateOf {
            listState.layoutInfo.totalItemsCount != 0 && !listState.isScrollInProgress
        }
    }

    // Re-runs when the selected index or list size changes, for example after a tap or an outside
    // change. The list then scrolls to that item unless a scroll is already in progress. The
    // range check skips an empty list.
    LaunchedEffect(selectedIndex, values.size) {
        if (selectedIndex in values.indices && !listState.isScrollInProgress) {
            listState.scrollToItem(selectedIndex)
        }
    }

    // Each time the centred item changes during a scroll, the new value is pushed out at once. The
    // parent sees live updates rather than a single one at the end.
    LaunchedEffect(centerIndex) {
        if (centerIndex in values.indices && values[centerIndex] != selectedValue) {
            onValueChange(values[centerIndex])
        }
    }

    LaunchedEffect(layoutState) {
        // The settling animation is a scroll too: once the item is lined up (or the list can go no
        // further) it must not start again, or its own end restarts it without end.
        if (layoutState && listState.canScrollForward && (listState.firstVisibleItemIndex != centerIndex || listState.firstVisibleItemScrollOffset != 0)) {
            // The index is captured before launching, so the animation aims at the item centred
            // when the list stopped, not one from a later layout.
            val target = centerIndex
            scope.launch { listState.animateScrollToItem(target) }
        }
    }

    // The column's padding centres the first and last rows in whatever height the column gets.
    BoxWithConstraints(modifier = modifier.fillMaxHeight()) {
        // The unchecked casts back to T let WheelPickerBoxScope work with values typed loosely.
        // The values are always the caller's own list items.
        with(WheelPickerBoxScope(values, itemHeight, listState, snapBehavior, { onValueChange(it as T) }, selectedValue, { value, selected -> itemContent(value as T, selected) })) {
            Content()
        }
    }
}
