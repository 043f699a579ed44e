/*
 * Builds the body of a padded screen where the user picks several contacts from letter-grouped
 * sections, with every piece of state supplied by the caller. It shows a spinner while loading, an
 * empty state when there are no friends, or else a search field above a sticky-header list with a
 * letter bar on its right edge. Tapping a row toggles its string id in selectedIds. Typing writes
 * to searchQuery. Tapping a letter scrolls listState to the index that selectionState gives.
 */
package app.group.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The opt-in covers stickyHeader, which is experimental in foundation. The function itself is not
 * composable; it only captures its arguments in the lambda it returns.
 */
@OptIn(ExperimentalFoundationApi::class)
fun ContactMultiSelectLambda(
    isLoading: Boolean,
    friends: List<*>,
    emptyTitle: String,
    emptySubtitle: String,
    snackbarMessage: String?,
    filteredFriends: List<*>,
    searchQuery: MutableState<String>,
    listState: LazyListState,
    items: List<InviteFriendSection>,
    selectedIds: SnapshotStateList<String>,
    selectionState: Map<String, Int>,
    scope: CoroutineScope,
): @Composable (PaddingValues) -> Unit = { paddingValues ->
    Box(modifier = Modifier.fillMaxSize().padding(paddingValues).background(Color.White)) {
        // Loading takes priority over every other state, so an empty friends list still shows the
        // spinner until isLoading turns false.
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        } else if (friends.isEmpty()) {
            InviteEmptyState(emptyTitle, emptySubtitle, Modifier.align(Alignment.Center))
        } else {
            Column(modifier = Modifier.fillMaxSize()) {
                // The field only writes the query back. This lambda never filters: it reads
                // filteredFriends just to check for emptiness and draws the rows in items as
                // given.
                InviteSearchField(
                    searchQuery.value,
                    { searchQuery.value = it },
                    Modifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 7.dp)
                )
                // An empty search result keeps the search field above it, so the user can change
                // the query without leaving the screen.
                if (filteredFriends.isEmpty()) {
                    InviteEmptyState(
                        "暂无匹配好友",
                        "请尝试其他搜索关键词",
                        Modifier.fillMaxSize().weight(1f)
                    )
                } else {
                Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                    // The 32dp end padding keeps rows clear of the index bar that is laid over the
                    // list's right edge.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize().padding(end = 32.dp),
                        state = listState,
                        contentPadding = PaddingValues(bottom = 24.dp)
                    ) {
                        items.forEach { (letter, contacts) ->
                            stickyHeader {
                                Text(text = letter, modifier = Modifier.fillMaxWidth().background(Color(0xFFEFF3FB)).padding(horizontal = 20.dp, vertical = 8.dp), color = Color.Gray, fontSize = 14.sp)
                            }
                            // Keys must be unique across all sections, because LazyColumn throws
                            // on a repeated key, so a friend listed under two letters would break
                            // the list.
                            items(contacts, key = { it.friendId }) { friend ->
                                InviteFriendItem(
                                    item = friend,
                                    isSelected = selectedIds.contains(friend.friendId.toString()),
                                    onToggleSelection = {
                                        if (selectedIds.contains(friend.friendId.toString())) {
                                            selectedIds.remove(friend.friendId.toString())
                                        } else {
                                            // Selection is keyed on the friendId's toString form.
                                            // Adding only when the id is missing keeps each one in
                                            // the list at most once.
                                            selectedIds.add(friend.friendId.toString())
                                        }
                                    }
                                )
                            }
                        }
                    }
                    // 右侧字母索引条
                    val letterList = items.map { it.letter }
                    // A letter with no entry in selectionState is ignored. Indices count headers
                    // and rows in one flat sequence: with two contacts under A, B's header sits at
                    // index 3.
                    MemberSectionIndexBar(
                        letters = letterList,
                        modifier = Modifier.align(Alignment.CenterEnd).padding(end = 5.dp),
                        onLetter = { sectionKey ->
                            val targetIndex = selectionState[sectionKey] ?: return@MemberSectionIndexBar
                            scope.launch { listState.animateScrollToItem(targetIndex) }
                        }
                    )
                }
                }
            }
        }
        // The snackbar sits outside the state branches and is drawn last, so it appears over the
        // spinner, the empty state or the list alike.
        if (snackbarMessage != null) {
            Snackbar(modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp)) {
                Text(snackbarMessage)
            }
        }
    }
}
