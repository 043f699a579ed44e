/*
 * Shows the signed-in user's works for one selected date, with the view model's uiState driving
 * the date, the list, the loading flags and errors. Refresh and load-more go through
 * ViewModelActionReference on the view model, picking a date calls selectDate, and a confirmed
 * delete calls deleteCreation. Load-more fires when the last visible row comes within two items of
 * the end. Delete waits for a confirmation dialog whose target is held in local state.
 * CreationItem draws one work card.
 */
package com.garvira.zone.app.presentation.moments

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import app.moments.ReportListLambda
import app.moments.ViewModelActionReference
import app.moments.dateRange
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.fraud.ui.AppTopBar
import app.moments.ErrorToastEffect2
import coil.compose.AsyncImage
import com.garvira.zone.app.domain.model.Moment
import java.time.LocalDate

/**
 * 我的创作：日期条（dateRange）选一天，列表（ReportListLambda）显示自己当天发布的作品，下拉刷新、滚到底加载
 * 下一页；点作品举报，长按删除。
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SimpleCreationScreen(
    onBack: () -> Unit,
    onReport: (Long) -> Unit,
    viewModel: GedadaSimpleCreationViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value
    val listState = rememberLazyListState()
    var pendingDelete by remember { mutableStateOf<Moment?>(null) }
    // remember keeps this value for as long as the screen stays composed, so the date strip keeps
    // the day of first composition even if the screen stays open past midnight.
    val today = remember { LocalDate.now() }
    val pullRefreshState = rememberPullRefreshState(state.isLoading, ViewModelActionReference(viewModel, 2))
    // Keyed on state.error, the effect restarts each time the error value changes, and not on any
    // other state change.
    LaunchedEffect(state.error) { ErrorToastEffect2(uiState, context, viewModel).invoke(this) }
    // Worked example: with 10 items and a last visible index of 8, 8 >= 8 gives true. With no
    // visible rows the index falls back to 0, so a list of 1 or 2 items counts as near the end. An
    // empty list gives false.
    val nearEnd by remember(listState) {
        derivedStateOf {
            val count = listState.layoutInfo.totalItemsCount
            count > 0 && (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) >= count - 2
        }
    }
    // The effect reruns only when nearEnd changes, so one load is requested for each change from
    // false to true. If the list stays near the end after new items arrive, no further request is
    // made until the user scrolls away and back.
    LaunchedEffect(nearEnd) {
        if (nearEnd) ViewModelActionReference(viewModel, 3)()
    }

    Scaffold(topBar = { AppTopBar(title = "我的创作", onBack = onBack) }) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).background(Color(0xFFF4F5F7))) {
            dateRange(0, today, state.selectedDate) { viewModel.selectDate(it) }
            Box(modifier = Modifier.fillMaxSize().pullRefresh(pullRefreshState)) {
                // The empty-state text sits beneath the LazyColumn in the same Box. It shows only
                // when the list is empty and no refresh is running.
                if (state.moments.isEmpty() && !state.isLoading) {
                    Text("这一天还没有作品", color = Color(0xFF999999), modifier = Modifier.align(Alignment.Center))
                }
                LazyColumn(
                    state = listState,
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    content = ReportListLambda(state.moments, { onReport(it.id) }, { pendingDelete = it }, state.hasMore, state.isLoadingMore)
                )
                // The indicator is drawn last in the Box, so it appears above the list.
                PullRefreshIndicator(state.isLoading, pullRefreshState, Modifier.align(Alignment.TopCenter), backgroundColor = Color.White)
            }
        }
    }

    // The target is copied into a local val, so the confirm lambda still has it after
    // pendingDelete is set to null.
    val target = pendingDelete
    if (target != null) {
        AlertDialog(
            onDismissRequest = { pendingDelete = null },
            text = { Text("删除这条作品？") },
            confirmButton = {
                TextButton(onClick = {
                    pendingDelete = null
                    viewModel.deleteCreation(target.id)
                }) { Text("删除") }
            },
            dismissButton = { TextButton(onClick = { pendingDelete = null }) { Text("取消") } }
        )
    }
}

/** 一条作品：点击 [onClick]，长按 [onLongClick] */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun CreationItem(creation: Moment, onClick: (Moment) -> Unit, onLongClick: (Moment) -> Unit) {
    // Both click and long-press hand back the whole Moment. Only the first media URL is shown, as
    // a cropped image 180 dp tall, and any further URLs are ignored.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(10.dp))
            .combinedClickable(onClick = { onClick(creation) }, onLongClick = { onLongClick(creation) })
            .padding(12.dp)
    ) {
        Text(creation.content, color = Color(0xFF222222), fontSize = 15.sp)
        creation.mediaUrls.firstOrNull()?.let { url ->
            AsyncImage(
                model = url,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.padding(top = 8.dp).fillMaxWidth().height(180.dp)
            )
        }
        Text(
            "赞 ${creation.likeCount} · 评论 ${creation.commentCount}",
            color = Color(0xFF999999),
            fontSize = 12.sp,
            modifier = Modifier.padding(top = 6.dp)
        )
    }
}
