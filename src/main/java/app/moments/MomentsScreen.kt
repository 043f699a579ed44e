package app.moments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.fraud.ui.AppTopBar
import com.garvira.zone.app.presentation.moments.MomentsViewModel

/**
 * 工作台「会议」：我参加的会议列表，下拉刷新、滚到底加载下一页，参会人可接受或拒绝。
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MomentsScreen(
    onMeetingClick: (Long) -> Unit,
    onPublish: () -> Unit,
    onBack: () -> Unit,
    viewModel: MomentsViewModel
) {
    val state by viewModel.uiState.collectAsState()
    val listState = rememberLazyListState()
    val pullRefreshState = rememberPullRefreshState(state.isMeetingsLoading, { viewModel.refresh(true) })
    MeetingErrorToast(state.error, viewModel)
    val nearEnd by remember(listState) {
        derivedStateOf {
            val count = listState.layoutInfo.totalItemsCount
            count > 0 && (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) >= count - 2
        }
    }
    LaunchedEffect(nearEnd) {
        // 与 ViewModelActionReference 相同：不在加载且还有更多时才加载下一页
        val current = viewModel.uiState.value
        if (nearEnd && !current.isMeetingsLoading && !current.isMeetingsLoadingMore && current.meetingsHasMore) {
            viewModel.refresh(false)
        }
    }

    Scaffold(
        topBar = {
            AppTopBar(title = "会议", onBack = onBack, actions = {
                TextButton(onClick = onPublish) { Text("发起会议") }
            })
        }
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MomentsComponents.ScreenBackground)
                .padding(padding)
                .pullRefresh(pullRefreshState)
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(12.dp, 12.dp, 12.dp, 14.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                if (state.meetings.isEmpty() && !state.isMeetingsLoading) {
                    item { Text("暂无会议", color = MomentsComponents.accentColor, modifier = Modifier.padding(24.dp)) }
                }
                items(state.meetings, key = { it.id }) { meeting ->
                    MeetingCard(meeting, state.currentUser, state.replyingMeetingId, viewModel, onClick = MeetingSelectLambda(onMeetingClick, meeting))
                }
                if (state.isMeetingsLoadingMore) {
                    item {
                        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(modifier = Modifier.size(24.dp))
                        }
                    }
                }
            }
            PullRefreshIndicator(
                state.isMeetingsLoading,
                pullRefreshState,
                Modifier.align(Alignment.TopCenter),
                backgroundColor = Color.White
            )
        }
    }
}
