/*
 * Builds the system-message list page. The public entry resolves the view model through Hilt and
 * passes it to SystemMessageScreen. That screen observes uiState, reports errors through a
 * snackbar, marks messages read and wraps the list content in pull-to-refresh.
 */
package systemmessage.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import app.fraud.ui.AppTopBar
import com.garvira.zone.app.domain.model.SystemMessage
import com.garvira.zone.app.presentation.systemmessage.SystemMessageViewModel
import com.jiexinmishi.securechat.R

/**
 * 系统消息列表页（路由 system_messages）：点击一条消息交给 onMessageClick 打开详情。
 */
@Composable
fun SystemMessageListScreen(
    onBackClick: () -> Unit,
    onMessageClick: (SystemMessage) -> Unit,
    viewModel: SystemMessageViewModel = hiltViewModel()
) {
    SystemMessageScreen(onBackClick, onMessageClick, viewModel)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SystemMessageScreen(
    onBackClick: () -> Unit,
    onMessageClick: (SystemMessage) -> Unit,
    viewModel: SystemMessageViewModel
) {
    // The State object itself, not its value, is handed to ErrorSnackbarEffect and
    // SystemMessageContent, so each one reads the current value when it recomposes.
    val state = viewModel.uiState.collectAsState()
    // remember keeps a single SnackbarHostState across recompositions. A fresh one on each pass
    // would drop a snackbar that is being shown.
    val snackbarHostState = remember { SnackbarHostState() }
    ErrorSnackbarEffect(state, snackbarHostState, viewModel)
    // 首次进入以及消息条数变化时，把系统消息全部标为已读
    LaunchedEffect(state.value.messages.size) { viewModel.markAllRead() }
    // The refresh indicator follows isRefreshing from uiState, so it stays visible until the view
    // model clears that flag. A pull calls refresh.
    Scaffold(
        topBar = { AppTopBar(title = stringResource(R.string.official_notice_title), onBack = onBackClick) },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        PullToRefreshBox(isRefreshing = state.value.isRefreshing, onRefresh = viewModel::refresh) {
            SystemMessageContent(
                padding = padding,
                emptyText = "暂无系统消息",
                onMessageClick = onMessageClick,
                viewModel = viewModel,
                state = state
            )
        }
    }
}
