/*
 * Renders a blocked-users screen body inside the scaffold padding and picks one of three views.
 * Loading takes priority; otherwise an empty list shows the empty placeholder and a non-empty one
 * shows a lazy list built by FriendListContent.
 */
package friends.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.garvira.zone.app.presentation.friends.FriendViewModel

internal class BlockedUsersScreenContent(
    val friendsState: State<List<Friend>>,
    val viewModel: FriendViewModel,
    val loadingState: State<FriendUiState>,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(scaffoldColor),
        ) {
            // Reading .value on both State objects subscribes this composable to them, so a change
            // in either one recomposes the body.
            if (loadingState.value.loading) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                )
            } else if (friendsState.value.isEmpty()) {
                emptyBlockListView(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(scaffoldColor)
                        .align(Alignment.TopCenter),
                )
            } else {
                // The list content object is remembered and keyed on the friendsState and
                // viewModel instances, so it is rebuilt only when one of those instances is
                // replaced, not when the list inside the state changes.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    content = remember(friendsState, viewModel) { FriendListContent(friendsState, viewModel) },
                )
            }
        }
    }
}
