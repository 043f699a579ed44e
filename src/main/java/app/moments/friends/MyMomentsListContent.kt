/*
 * Hosts the moments feed in a full-size lazy list. The caller's list state, UI state, view model,
 * placeholder painter and click callbacks are handed to the builder that emits the rows.
 */
package app.moments.friends

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.moments.MomentsUiState
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel

/**
 * 我的朋友圈 tab 下的列表容器。
 *
 * LazyColumn 内部的业务内容由 [FriendsListContent] 构造。
 */
@Composable
internal fun MyMomentsListContent(
    uiState: State<MomentsUiState>,
    listState: LazyListState,
    viewModel: FriendsViewModel,
    bottomBarContentHeight: Dp,
    avatarPlaceholder: Painter,
    onCaptureClick: () -> Unit,
    onMomentClick: (Moment) -> Unit,
    onImageClick: (Moment, Int) -> Unit,
    selectedMoment: MutableState<Moment?>,
) {
    // The bottom padding adds 18dp to the bottom bar height, so the last row can scroll clear of
    // the bar; for example, a 56dp bar gives 74dp.
    LazyColumn(
        state = listState,
        contentPadding = PaddingValues(bottom = 18.dp + bottomBarContentHeight),
        modifier = Modifier.fillMaxSize(),
    ) {
        // The result of FriendsListContent is applied to this lazy list scope to add its items.
        // The arguments are positional, so their order must match its parameters.
        FriendsListContent(
            avatarPlaceholder,
            uiState,
            viewModel,
            onCaptureClick,
            onMomentClick,
            onImageClick,
            selectedMoment,
        )(this)
    }
}
