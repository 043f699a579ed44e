/*
 * Shows the meetings list in a Scaffold with a back button and a start-meeting action. It collects
 * MomentsViewModel.uiState and passes the list data, the reply callback and the paging flags to
 * MeetingsPullRefreshContent. Both pull-to-refresh and the near-end check call back into the view
 * model through ViewModelActionReference. expandedId is held here so it survives recompositions of
 * the content.
 */
package app.moments

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.rememberPullRefreshState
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
import app.fraud.ui.AppTopBar
import com.garvira.zone.app.presentation.moments.MomentsViewModel

/**
 * 工作台「会议」：我参加的会议列表（MeetingsPullRefreshContent），下拉刷新、滚到底加载下一页，参会人可接受或拒绝。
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
    // The ViewModelActionReference is the pull-refresh callback, and the indicator follows
    // state.isMeetingsLoading.
    val pullRefreshState = rememberPullRefreshState(state.isMeetingsLoading, ViewModelActionReference(viewModel, 4))
    val expandedId = remember { mutableStateOf<Long?>(null) }
    MeetingErrorToast(state.error, viewModel)
    // nearEnd becomes true once the last visible index reaches the second-to-last item: with 20
    // items, it turns true when index 18 is visible. An empty list never counts as near the end.
    val nearEnd by remember(listState) {
        derivedStateOf {
            val count = listState.layoutInfo.totalItemsCount
            count > 0 && (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) >= count - 2
        }
    }
    // Keyed on nearEnd, so the action runs only when the value turns true, not on every scroll
    // frame.
    LaunchedEffect(nearEnd) {
        if (nearEnd) ViewModelActionReference(viewModel, 5)()
    }

    Scaffold(
        topBar = {
            AppTopBar(title = "会议", onBack = onBack, actions = {
                TextButton(onClick = onPublish) { Text("发起会议") }
            })
        }
    ) { padding ->
        MeetingsPullRefreshContent(
            pullRefreshState, listState, state.meetings, state.isMeetingsLoading, state.currentUser,
            { meeting -> onMeetingClick(meeting.id) }, { meeting, accept -> viewModel.replyMeeting(meeting.id, accept) },
            state.replyingMeetingId, state.isMeetingsLoadingMore, state.meetingsHasMore, expandedId
        )(padding)
    }
}
