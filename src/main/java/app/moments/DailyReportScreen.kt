/*
 * Shows a paged list of daily reports from WorkBenchViewModel, with pull-to-refresh, automatic
 * loading of the next page near the list end, and a date filter driven by the search bar. The view
 * model's dailyReportsUiState is collected as Compose state. Each recomposition reads its flags to
 * choose the loading text, empty state, error text, load-more spinner and refresh indicator.
 * Pulling down calls refreshDailyReports, and reaching the end calls loadDailyReports(loadMore =
 * true) when no load is running. Tapping the search bar either opens a DatePickerDialog that calls
 * searchDailyReportsByDate with a yyyy-MM-dd string, or clears the filter by passing null. Leaving
 * composition calls onDailyReportScreenDispose. The top bar, search bar and list are placed in one
 * Box by top paddings computed from the status bar inset, not by a Column.
 */
package app.moments

import android.app.DatePickerDialog
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel

import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.domain.model.DailyReport
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel

import app.fraud.ui.TopBar

import java.util.Calendar
import java.util.Locale

/**
 * 日报主页面
 *
 * 日报列表页面，显示用户的所有日报
 */

// ==================== 颜色定义 ====================

private val backgroundColor = Color(0xFFF5F5F5)
/**
 * Used as the TopBar content colour; the add icon below sets its own tint separately.
 */
private val titleColor = Color(0xFF333333)
private val loadingTextColor = Color(0xFF686868)
/**
 * Shared by the load-more spinner and the pull-refresh indicator's content, so changing it
 * restyles both.
 */
private val indicatorColor = Color(0xFFECF1FA)
private val reportPrimaryColor = Color(0xFF3861BB)
/**
 * Used only for the error text shown at the bottom of the screen.
 */
private val hintTextColor = Color(0xFFFFF4E8)
private val accentColor = Color(0xFFFE8213)
private val secondaryTextColor = Color(0xFFA2A5AC)
private val shadowColor = Color(0xFF6195E2)
private val borderColor = Color(0xFFE1E4E6)

/**
 * 默认用户名：昵称为空时取用户名，都为空时为 "用户"
 */
val defaultUserName: String get() = TokenManager.nickname?.takeIf { it.isNotBlank() } ?: TokenManager.username.takeIf { it.isNotBlank() } ?: "用户"

/**
 * 日报主页面
 *
 * 功能：
 * - 显示日报列表
 * - 下拉刷新
 * - 滚动到底部加载更多
 * - 日期筛选
 *
 * @param onBackClick 返回回调
 * @param onAddClick 新建日报回调
 * @param onReportClick 点击日报项回调
 * @param onSearchClick 点击搜索日期回调
 * @param viewModel WorkBenchViewModel
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DailyReportScreen(
    onBackClick: () -> Unit,
    onAddClick: () -> Unit,
    onReportClick: (DailyReport) -> Unit = {},
    onSearchClick: () -> Unit = {},
    viewModel: WorkBenchViewModel = hiltViewModel()
) {
    // 收集UI状态
    val uiState by viewModel.dailyReportsUiState.collectAsState()

    // 列表状态
    val listState = rememberLazyListState()

    // 下拉刷新状态
    val pullRefreshState = rememberPullRefreshState(
        refreshing = uiState.isRefreshing,
        onRefresh = viewModel::refreshDailyReports
    )

    // 滚动到底部检测
    val isScrolledToEnd = remember {
        // The list state is stable for the screen's lifetime, so remember needs no key.
        // derivedStateOf only rereads layoutInfo and turns scroll changes into a single Boolean,
        // which avoids recomposing on every frame. It is true once the last visible index reaches
        // the last two items. For example, with 20 items, index 18 gives 18 >= 18, which is true,
        // and index 17 is false. An empty list has no visible item, so the value is null and the
        // result is false.
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val lastVisibleItemIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index
            val totalItems = layoutInfo.totalItemsCount

            // totalItemsCount includes the trailing spinner item while isLoadingMore is true, so
            // the threshold moves up by one during a page load.
            lastVisibleItemIndex != null && lastVisibleItemIndex >= totalItems - 2
        }
    }

    // 各区域的顶部偏移：状态栏 + 导航栏 + 搜索栏
    val statusBarTop = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    // Each region starts a fixed gap below the bottom of the one above. For example, a 24dp status
    // bar puts the top bar at 38dp, its bottom at 74dp, the search bar at 84 to 120dp, and the
    // list at 130dp. These are paddings in a shared Box, so a height changed here must still match
    // the modifiers that use it.
    val topBarTop = 14.dp + statusBarTop
    val topBarHeight = 36.dp
    val topBarBottom = topBarTop + topBarHeight
    val searchBarTop = 10.dp + topBarBottom
    val searchBarHeight = 36.dp
    val searchBarBottom = searchBarTop + searchBarHeight
    val listTop = 10.dp + searchBarBottom

    // Read during composition because the search bar's onClick runs outside composition, where
    // LocalContext cannot be read, and DatePickerDialog needs a Context.
    val context = LocalContext.current

    // 生命周期管理
    DisposableEffect(Unit) {
        // Keyed on Unit, so the dispose callback runs once when the screen leaves composition and
        // not on recomposition.
        onDispose { viewModel.onDailyReportScreenDispose() }
    }

    // 滚动到底部时自动加载更多
    LaunchedEffect(
        isScrolledToEnd.value,
        uiState.hasMore,
        uiState.isLoading,
        uiState.isRefreshing,
        uiState.isLoadingMore,
        uiState.reports.size
    ) {
        // The keys include reports.size, so the effect runs again after a page arrives while the
        // list is still at its end, and can fetch the next page. The guard allows only one request
        // at a time: any of isLoading, isRefreshing or isLoadingMore skips the call, and hasMore
        // being false stops paging.
        if (isScrolledToEnd.value &&
            uiState.hasMore &&
            !uiState.isLoading &&
            !uiState.isRefreshing &&
            !uiState.isLoadingMore) {
            viewModel.loadDailyReports(loadMore = true)
        }
    }

    // ==================== UI 布局 ====================
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
            .pullRefresh(pullRefreshState)
    ) {
        // 顶部背景
        Image(
            painter = painterResource(id = R.drawable.daily_header_bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(173.dp)
                .align(Alignment.TopCenter),
            contentScale = ContentScale.Crop
        )

        // 顶部导航栏
        TopBar(
            title = "日报",
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = topBarTop, end = 6.dp)
                .height(topBarHeight),
            containerColor = Color.Transparent,
            contentColor = titleColor,
            windowInsets = WindowInsets(0.dp),
            onBackClick = onBackClick,
            actions = {
                // 添加按钮
                IconButton(
                    onClick = onAddClick,
                    modifier = Modifier.size(36.dp)
                ) {
                    // A 24dp icon centred in a 36dp button, which matches topBarHeight.
                    Icon(
                        imageVector = Icons.Default.Add,
                        contentDescription = "Add",
                        tint = Color(0xFF333333),
                        modifier = Modifier.size(24.dp)
                    )
                }
            }
        )

        // 搜索栏
        val searchLabel = uiState.startDate?.takeIf { it.isNotBlank() } ?: "搜索日期"
        // startDate serves as both label and toggle state: null or blank counts as no filter, so
        // the placeholder shows in the grey colour.
        val hasSearchValue = uiState.startDate?.isNotBlank() == true
        DailySearchBar(
            value = searchLabel,
            hasValue = hasSearchValue,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = searchBarTop, start = 15.dp, end = 15.dp)
                .height(searchBarHeight),
            onClick = {
                onSearchClick()
                // 未选日期时弹出日期选择，已选日期时清除筛选
                if (uiState.startDate.isNullOrBlank()) {
                    // Opens the picker at the current date of the device's default calendar.
                    val calendar = Calendar.getInstance()
                    // DatePickerDialog months are zero-based, hence month + 1. Locale.US keeps the
                    // digits ASCII. For example, month index 2 and day 5 become "03" and "05", and
                    // the year is padded to four digits. onSearchClick has already run in both
                    // branches.
                    DatePickerDialog(
                        context,
                        { _, year, month, dayOfMonth ->
                            viewModel.searchDailyReportsByDate(
                                String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth)
                            )
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                    ).show()
                } else {
                    // A tap on a filled bar clears the filter instead of reopening the picker.
                    viewModel.searchDailyReportsByDate(null)
                }
            }
        )

        // 日报列表
        LazyColumn(
            state = listState,
            modifier = Modifier
                .fillMaxSize()
                .padding(top = listTop),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Every card shows defaultUserName rather than a name taken from the report. It is
            // read from TokenManager on each access. Rows have no key, and the index is unused.
            itemsIndexed(uiState.reports) { _, report ->
                DailyReportCard(
                    report = report,
                    userName = defaultUserName,
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { onReportClick(report) }
                )
            }

            // 加载更多指示器
            if (uiState.isLoadingMore) {
                // Added only while a further page is loading, so it sits after the last report and
                // counts toward totalItemsCount.
                item {
                    Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = indicatorColor)
                    }
                }
            }
        }

        // 加载状态
        if (uiState.isLoading && uiState.reports.isEmpty()) {
            // Shown only when nothing is listed yet. During a refresh or a load-more with existing
            // items, the list stays visible instead.
            Text(
                text = "加载中...",
                modifier = Modifier.align(Alignment.Center),
                color = loadingTextColor,
                fontSize = 15.sp
            )
        }

        // 空状态
        if (!uiState.isLoading && uiState.reports.isEmpty()) {
            // Checks only isLoading, so it can appear together with the error text at the bottom.
            DailyReportEmptyState(
                modifier = Modifier.align(Alignment.Center)
            )
        }

        // 错误提示
        uiState.error?.let { error ->
            Text(
                text = error,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 24.dp),
                color = hintTextColor,
                fontSize = 14.sp
            )
        }

        // 下拉刷新指示器
        PullRefreshIndicator(
            refreshing = uiState.isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            backgroundColor = Color.White,
            contentColor = indicatorColor
        )
    }
}

// ==================== 辅助组件 ====================

/**
 * 日报搜索栏
 *
 * @param value 搜索值显示文本
 * @param hasValue 是否有值（已选择日期）
 * @param modifier Modifier对象
 * @param onClick 点击回调
 */
@Composable
fun DailySearchBar(
    value: String,
    hasValue: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The caller's modifier supplies the top padding and the 36dp height. clip comes before
    // clickable so the press ripple stays inside the rounded corners.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(5.dp))
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(5.dp),
        color = Color.White
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // 8dp of vertical padding inside the 36dp height leaves 20dp for the 18dp icon and the
            // text.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(5.dp))
                    .then(Modifier.background(Color.Transparent, RoundedCornerShape(5.dp)).then(Modifier.padding(horizontal = 10.dp, vertical = 8.dp))),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Box(
                    modifier = Modifier.size(18.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.Search,
                        contentDescription = "搜索",
                        tint = Color(0xFF888888),
                        modifier = Modifier.fillMaxSize()
                    )
                }
                Spacer(modifier = Modifier.width(6.dp))
                // A chosen date is drawn darker, and the placeholder uses the same grey as the
                // search icon.
                Text(
                    text = value,
                    color = if (hasValue) Color(0xFF333333) else Color(0xFF888888),
                    fontSize = 14.sp
                )
            }
        }
    }
}

/**
 * 日报卡片
 *
 * @param report 日报数据
 * @param userName 卡片右上角显示的用户名
 * @param modifier Modifier对象
 * @param onClick 点击回调
 */
@Composable
fun DailyReportCard(
    report: DailyReport,
    userName: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The whole card is clickable. In the list, onClick is wired to onReportClick with this
    // report.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(8.dp),
        color = Color.White
    ) {
        Box(modifier = Modifier.fillMaxWidth().padding(10.dp)) {
            Column(modifier = Modifier.fillMaxWidth()) {
                // 第一行: 时间 + 右侧用户名
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives startTime all the width that remains, which pushes userName
                    // to the right edge and keeps it visible when the time text is long.
                    Text(
                        text = report.startTime,
                        modifier = Modifier.weight(1f),
                        color = Color(0xFF888888),
                        fontSize = 12.sp
                    )
                    Text(
                        text = userName,
                        color = Color(0xFF888888),
                        fontSize = 12.sp
                    )
                }

                // 第三行: 正文
                Text(
                    text = report.content,
                    color = Color(0xFF1A1A1A),
                    fontSize = 14.sp,
                    lineHeight = 1.45.em,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.fillMaxWidth()
                )

                // 底部三个点
                Row(
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .size(20.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Three 4dp dots with 4dp gaps measure 3×4 + 2×4 = 20dp, which exactly fills
                    // the Row's 20dp size.
                    Box(modifier = Modifier.size(4.dp).background(
                        color = Color(0xFFB8B8B8),
                        shape = androidx.compose.foundation.shape.CircleShape
                    ))
                    Box(modifier = Modifier.size(4.dp).background(
                        color = Color(0xFFB8B8B8),
                        shape = androidx.compose.foundation.shape.CircleShape
                    ))
                    Box(modifier = Modifier.size(4.dp).background(
                        color = Color(0xFFB8B8B8),
                        shape = androidx.compose.foundation.shape.CircleShape
                    ))
                }
            }
        }
    }
}

/**
 * 空状态指示器
 *
 * - Column居中显示
 * - 空图标: ic_empty_state, 高度 90dp
 * - 间距 16dp
 * - 暂无文字: "暂无日报", fontSize: 16
 */
@Composable
fun DailyReportEmptyState(
    modifier: Modifier = Modifier
) {
    // The padding is chained after the caller's align, so the content sits 32dp inside the centred
    // area. The image's fillMaxWidth takes all the width the Box allows, less that padding, and
    // Fit scales the image within its 90dp height.
    Column(
        modifier = modifier.padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // 空图标
        Image(
            painter = painterResource(R.drawable.ic_empty_state),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().height(90.dp),
            contentScale = ContentScale.Fit
        )
        // 间距16dp
        Spacer(modifier = Modifier.height(16.dp))
        // 暂无文字
        Text(
            text = "暂无日报",
            color = Color(0xFF999999),
            fontSize = 16.sp
        )
    }
}
