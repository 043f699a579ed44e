package almanac

import android.app.DatePickerDialog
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.almanac.syncSelectedDate
import com.garvira.zone.app.domain.model.Almanac
import com.garvira.zone.app.presentation.moments.luck.AlmanacViewModel
import java.time.LocalDate
import java.time.YearMonth

private val backgroundColor = Color(0xFFF5F5F5)
private val primaryTextColor = Color(0xFF333333)
private val secondaryTextColor = Color(0xFF999999)
private val accentColor = Color(0xFFBD762D)
private val yiColor = Color(0xFF56C9AD)
private val jiColor = Color(0xFFFF0000)

/**
 * 首页「黄历」标签。
 */
object AlmanacScreens {

    /**
     * The calendar of the chosen month with the almanac of the selected date below it. Selecting a
     * date (a day of the grid, or the date picker) loads its almanac; onSelect receives the loaded
     * [Almanac] to open its detail; onBack is the 「聊天」 button. onAction is the host's action of
     * the tab; nothing in this screen calls it.
     */
    @Composable
    fun almanacScreen(
        onBack: () -> Unit,
        onAction: () -> Unit,
        onSelect: (Any?) -> Unit,
        modifier: Modifier = Modifier,
        viewModel: AlmanacViewModel = hiltViewModel(),
    ) {
        val uiState by viewModel.uiState.collectAsState()
        val selectedDate = remember { mutableStateOf(LocalDate.now()) }
        val visibleMonth = remember { mutableStateOf(YearMonth.now()) }
        val context = LocalContext.current

        // Loads the almanac whenever the selected date changes.
        LaunchedEffect(selectedDate.value) {
            syncSelectedDate(viewModel, selectedDate)
        }

        Column(
            modifier = modifier
                .fillMaxSize()
                .background(backgroundColor)
                .statusBarsPadding()
                .verticalScroll(rememberScrollState()),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().height(48.dp).padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TextButton(onClick = onBack) { Text("聊天", color = primaryTextColor, fontSize = 15.sp) }
                Text(
                    text = "黄历",
                    modifier = Modifier.weight(1f),
                    color = primaryTextColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                )
                // The picker opens on the selected date; its months are zero-based.
                TextButton(onClick = {
                    val date = selectedDate.value
                    DatePickerDialog(
                        context,
                        { _, year, month, dayOfMonth ->
                            val picked = LocalDate.of(year, month + 1, dayOfMonth)
                            selectedDate.value = picked
                            visibleMonth.value = YearMonth.from(picked)
                        },
                        date.year,
                        date.monthValue - 1,
                        date.dayOfMonth,
                    ).show()
                }) { Text(selectedDate.value.toString(), color = accentColor, fontSize = 15.sp) }
            }

            MonthCalendar(visibleMonth, selectedDate)

            AlmanacCard(
                date = selectedDate.value,
                almanac = uiState.almanac,
                isLoading = uiState.isLoading,
                error = uiState.error,
                onRetry = { viewModel.retry() },
                onDetail = onSelect,
            )
        }
    }

    @Composable
    private fun MonthCalendar(visibleMonth: MutableState<YearMonth>, selectedDate: MutableState<LocalDate>) {
        val month = visibleMonth.value
        val today = LocalDate.now()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 10.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(Color.White)
                .padding(10.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { visibleMonth.value = month.minusMonths(1) }) {
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "上个月")
                }
                Text(
                    text = "${month.year}年${month.monthValue}月",
                    modifier = Modifier.weight(1f),
                    color = primaryTextColor,
                    fontSize = 17.sp,
                    textAlign = TextAlign.Center,
                )
                IconButton(onClick = { visibleMonth.value = month.plusMonths(1) }) {
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "下个月")
                }
                TextButton(onClick = {
                    selectedDate.value = today
                    visibleMonth.value = YearMonth.from(today)
                }) { Text("今天", color = accentColor) }
            }
            Row {
                listOf("一", "二", "三", "四", "五", "六", "日").forEach {
                    Text(it, modifier = Modifier.weight(1f), color = secondaryTextColor, fontSize = 13.sp, textAlign = TextAlign.Center)
                }
            }
            // Monday-first grid: the cells before the first day of the month stay empty.
            val leading = month.atDay(1).dayOfWeek.value - 1
            val cells = List(leading) { null } + (1..month.lengthOfMonth()).map { month.atDay(it) }
            cells.chunked(7).forEach { week ->
                Row {
                    for (i in 0 until 7) {
                        val date = week.getOrNull(i)
                        Box(
                            modifier = Modifier.weight(1f).aspectRatio(1f).padding(2.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            if (date != null) {
                                val selected = date == selectedDate.value
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .clip(CircleShape)
                                        .background(if (selected) accentColor else Color.Transparent)
                                        .clickable { selectedDate.value = date },
                                    contentAlignment = Alignment.Center,
                                ) {
                                    Text(
                                        text = date.dayOfMonth.toString(),
                                        color = when {
                                            selected -> Color.White
                                            date == today -> accentColor
                                            else -> primaryTextColor
                                        },
                                        fontSize = 15.sp,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun AlmanacCard(
        date: LocalDate,
        almanac: Almanac?,
        isLoading: Boolean,
        error: String?,
        onRetry: () -> Unit,
        onDetail: (Any?) -> Unit,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 10.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(Color.White)
                .padding(15.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            when {
                isLoading -> Text("加载中...", color = secondaryTextColor, fontSize = 15.sp)
                almanac != null -> {
                    Text(
                        text = almanac.gregorianDate.ifBlank { date.toString() },
                        color = primaryTextColor,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = almanac.lunarShow.ifBlank { "${almanac.lunarMonth}${almanac.lunarDay}" },
                        color = accentColor,
                        fontSize = 15.sp,
                    )
                    YiJiRow("宜", yiColor, almanac.yi)
                    YiJiRow("忌", jiColor, almanac.ji)
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = "查看详情",
                        modifier = Modifier.clickable { onDetail(almanac) },
                        color = accentColor,
                        fontSize = 15.sp,
                    )
                }
                else -> {
                    Text(error ?: "暂无黄历", color = secondaryTextColor, fontSize = 15.sp)
                    TextButton(onClick = onRetry) { Text("重试", color = accentColor) }
                }
            }
        }
    }

    @Composable
    private fun YiJiRow(label: String, color: Color, content: String) {
        Row(verticalAlignment = Alignment.Top) {
            Box(
                modifier = Modifier.padding(end = 10.dp).clip(CircleShape).background(color).padding(horizontal = 6.dp, vertical = 2.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(label, color = Color.White, fontSize = 14.sp)
            }
            Text(content.ifBlank { "--" }, color = primaryTextColor, fontSize = 14.sp)
        }
    }
}
