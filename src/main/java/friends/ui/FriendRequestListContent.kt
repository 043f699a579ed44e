/*
 * Lays out the friend-request screen as one column. A when block picks one main area: a centered
 * spinner, a lazy list of items, or an empty view. A thin progress bar below that area reflects
 * the separate loading flag. All inputs are read from State objects, so the layout recomposes when
 * the view model updates them.
 */
package friends.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.presentation.friends.FriendViewModel

@Composable
fun FriendRequestListContent(
    padding: PaddingValues,
    friendsState: State<List<FriendInfo>>,
    uiState: State<FriendUiState>,
    viewModel: FriendViewModel,
    listState: MutableState<Boolean>
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .background(Color.White),
        verticalArrangement = Arrangement.Top
    ) {
        // The order of the branches matters: while requests are loading the spinner shows even if
        // an older list is present, and the empty view appears only when not loading and the list
        // is empty.
        when {
            uiState.value.friendRequestsLoading -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }
            friendsState.value.isNotEmpty() -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize().weight(1f),
                    contentPadding = PaddingValues(bottom = 8.dp)
                ) {
                    // The rows are built by friendListItems, which gets the same states and view
                    // model, so row actions can update the shared UI state.
                    friendListItems(
                        listState = listState,
                        friendsState = friendsState,
                        uiState = uiState,
                        viewModel = viewModel
                    )
                }
            }
            else -> {
                EmptyRequestListView(
                    modifier = Modifier.fillMaxSize().weight(1f)
                )
            }
        }

        // This flag is separate from friendRequestsLoading, so the bar and the spinner can both
        // show at once.
        if (uiState.value.loading) {
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
