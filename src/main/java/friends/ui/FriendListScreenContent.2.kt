package friends.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.FriendRequest
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.friends.FriendViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Stateless screen body: search bar above the list, with the letter index overlaid at the right
 * edge. Only searchQuery and toastMessage are written here.
 */
@Composable
fun FriendListScreenContent(
    padding: PaddingValues,
    letterIndexMap: Map<String, Int>,
    friendScope: CoroutineScope,
    listState: LazyListState,
    searchQuery: MutableState<String>,
    viewModel: FriendViewModel,
    onRequestsClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onInviteClick: () -> Unit,
    friends: List<User>,
    onRetry: () -> Unit,
    onFriendClick: (User) -> Unit,
    pendingCount: State<Int>,
    uiState: State<FriendUiState>,
    requestList: State<List<FriendRequest>>,
    toastMessage: MutableState<String?>
) {

    Box(modifier = Modifier.fillMaxSize().padding(padding)) {
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top) {
            // The field renders searchQuery, so each edit is stored locally and also sent to the
            // view model.
            FriendSearchBar(
                value = searchQuery.value,
                onValueChange = { q ->
                    searchQuery.value = q
                    viewModel.onSearchQueryChange(q)
                },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 7.dp)
            )
            // A blank query picks the no-friends text and the blank flag. weight(1f) gives the
            // body the height left under the search bar.
            FriendListBody(
                pendingCount = pendingCount.value,
                onRequestsClick = onRequestsClick,
                onSettingsClick = onSettingsClick,
                onInviteClick = onInviteClick,
                viewModel::handleIntent,
                uiState.value.isOpeningFileAssistant,
                uiState.value.loading,
                friends,
                requestList.value.size,
                if (searchQuery.value.isBlank()) "暂无好友" else "暂无匹配好友",
                searchQuery.value.isBlank(),
                listState,
                onRetry,
                onFriendClick,
                Modifier.weight(1f)
            )
        }
        // The index is shown only after loading ends and while requestList has entries.
        if (!uiState.value.loading && requestList.value.isNotEmpty()) {
            // The first callback jumps back to the top of the list.
            FriendListEdgeToast(
                letterIndexMap = letterIndexMap,
                message = toastMessage.value,
                { friendScope.launch { listState.scrollToItem(0) } },
                { letter ->
                    toastMessage.value = letter
                    // Letters missing from letterIndexMap still show the toast but do not scroll.
                    letterIndexMap[letter]?.let { index ->
                        friendScope.launch { listState.scrollToItem(index) }
                    }
                },
                Modifier.align(Alignment.CenterEnd).padding(end = 8.dp)
            )
        }
    }
}
