/*
 * Builds the add-friend screen body as a column: the search bar on top, then one of three middle
 * areas, then a progress bar while a search is loading. The class is itself a composable function
 * of the scaffold padding, so it can be passed directly as content. It keeps no state of its own:
 * every value is read from the passed-in State holders on each composition, and typing writes
 * straight back into query.
 */
package friends.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.Friendship
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.friends.FriendViewModel
import app.ui.compose.ChatInputController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Content lambda of AddFriendScreen, laid out inside the given padding. */
class AddFriendScreenContent(
    val enabled: Boolean,
    val onBack: () -> Unit,
    val friendsState: State<List<User>>,
    val onRequestAction: Function2<Friendship, String, Unit>,
    val searchState: State<FriendUiState>,
    val addFriendState: CoroutineScope,
    val context: Context,
    val onSubmit: () -> Unit,
    val navigator: ChatInputController,
    val viewModel: FriendViewModel,
    val query: MutableState<String>,
    val errorState: MutableState<String?>,
    val snackbarHostState: SnackbarHostState,
) : @Composable (PaddingValues) -> Unit {
    /**
     * Reading each State's value here subscribes this composition to it, so changing results,
     * loading or query redraws the screen.
     */
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        // The background comes before the padding, so white also fills the area behind the
        // scaffold insets and the navigation bar.
        Column(
            modifier =
                Modifier.fillMaxSize()
                    .background(Color.White)
                    .padding(innerPadding)
                    .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
        ) {
            // ===== Search bar =====
            addContactSearchBar(query.value, enabled, { query.value = it }, onBack)

            // Results take priority even while loading. The empty view appears only when loading
            // has stopped and the query is non-empty. Example: query "ab", still loading, no
            // results, shows the default content plus the progress bar.
            if (friendsState.value.isNotEmpty()) {
                // ===== Search results =====
                LazyColumn(
                    modifier =
                        Modifier.fillMaxSize().weight(1f).background(Color.White),
                    contentPadding =
                        PaddingValues(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 8.dp),
                ) {
                    // Each row gets the same onRequestAction callback, which takes a Friendship
                    // and a String.
                    items(friendsState.value) { user ->
                        FriendSearchResultItemComposable(user, onRequestAction)
                    }
                }
            } else if (!searchState.value.isLoading && query.value.length > 0) {
                // ===== Nothing found for the current query =====
                emptySearchResultView(modifier = Modifier.fillMaxSize().weight(1f))
            } else {
                // ===== Content shown when there are no results to list =====
                addFriendNoSearchContent(
                    onPhoneNumberClick = {
                        if (!searchState.value.isLoading) {
                            // Taps are ignored while a search is loading, and a null error shows
                            // nothing. showSnackbar suspends, so it runs in the addFriendState
                            // scope instead of the click handler.
                            errorState.value?.let { message ->
                                addFriendState.launch { snackbarHostState.showSnackbar(message) }
                            }
                        }
                    },
                    onWechatClick = { navigator.requestNavigation(context, onSubmit) },
                    onInviteClick = viewModel::createFriendLink,
                    modifier = Modifier.fillMaxSize().weight(1f),
                )
            }

            // ===== Loading indicator =====
            if (searchState.value.isLoading) {
                // Because the middle areas use weight(1f), the search bar and this bar keep their
                // own heights, and the middle area takes whatever space is left.
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
        }
    }
}
