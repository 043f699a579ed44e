/*
 * Runs one of several behaviours behind a single three-argument function, chosen by caseIndex,
 * with captured and secondary holding the values each case needs. Case 0 takes the arguments as
 * download progress numbers and updates the chat view model's file viewer state. Every other case
 * casts the arguments to a receiver, a Composer and changed flags, then runs the row, column or
 * lazy-item body. Each body checks caseIndex again, so captured and secondary must have the types
 * that case casts to, or invocation throws ClassCastException.
 */
package app.chat.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import app.conversation.ui.ArchivedConversationRow
import app.group.ui.AnnouncementCard
import app.moments.PublishFormRow
import app.moments.StateFieldContent
import app.moments.StateFieldLabel
import app.moments.UserFieldContent
import app.moments.UserFieldLabel
import app.moments.friends.MomentsCover
import app.moments.friends.MomentsUiState
import app.moments.friends.MyMomentsActions
import app.moments.friends.MyMomentsFooter
import app.moments.friends.TimelineFooter
import chat.components.DownloadingState
import chat.components.NotDownloadedFile
import chat.model.FileViewerState
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.chat.ChatViewModel
import com.garvira.zone.app.presentation.favorites.FavoritesViewModel
import com.garvira.zone.app.presentation.friends.FriendViewModel
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import favorites.FavoritesUiState
import favorites.LoadMoreFooter
import kotlinx.coroutines.CoroutineScope
import systemmessage.ui.SystemMessageUiState

// One lambda shared by several screens; caseIndex selects which callback or content it runs.
@Suppress("UNCHECKED_CAST")
class ScreenLambda(private val caseIndex: Int, private val captured: Any?, private val secondary: Any?) :
    Function3<Any?, Any?, Any?, Unit> {

    /**
     * Any index outside 0 to 7 goes to itemContent, where 2 to 5 and 8 to 11 have their own
     * branches and every other index reaches the system-message branch.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (caseIndex) {
            // Any Number is accepted for each argument. For example, p1 = 42, p2 = 4200 and p3 =
            // 10000 mean 42 percent with 4200 of 10000 bytes downloaded.
            0 -> onDownloadProgress((p1 as Number).toInt(), (p2 as Number).toLong(), (p3 as Number).toLong())
            1, 6 -> composeWith(rowContent, p1, p2, p3)
            7 -> composeWith(columnContent, p1, p2, p3)
            else -> composeWith(itemContent, p1, p2, p3)
        }
    }

    // A composable lambda runs as a function of (receiver, composer, changed flags).
    private fun <T> composeWith(content: @Composable T.() -> Unit, receiver: Any?, composer: Any?, changed: Any?) {
        (content as (T, Composer, Int) -> Unit)(receiver as T, composer as Composer, (changed as Number).toInt())
    }

    /**
     * The state is read, the next state is built, and compareAndSet commits it only if the state
     * still holds the value that was read. Otherwise the loop retries, so a concurrent writer's
     * change is never overwritten.
     */
    private fun onDownloadProgress(progress: Int, downloadedBytes: Long, totalBytes: Long) {
        val uiState = (captured as ChatViewModel).mutableUiState
        val file = secondary as FileViewerState
        do {
            val value = uiState.value
            var next = value
            val current = value.fileViewerState
            // The cast of secondary to NotDownloadedFile is evaluated only after the state is
            // confirmed to be a DownloadingState. A download for a different URL leaves next equal
            // to value, so the loop writes the state back unchanged.
            if (current is DownloadingState && current.fileUrl == (file as NotDownloadedFile).fileUrl) {
                // A total of zero or less keeps the known total. For example, totalBytes = -1 with
                // current.totalBytes = 5000 gives 5000.
                val total = if (totalBytes > 0L) totalBytes else current.totalBytes
                next = value.copy(
                    fileViewerState = DownloadingState(
                        progress, current.fileName, current.fileSize, downloadedBytes, total, current.fileUrl
                    )
                )
            }
        } while (!uiState.compareAndSet(value, next))
    }

    private val rowContent: @Composable RowScope.() -> Unit = {
        when (caseIndex) {
            // Case 1 uses captured directly as the button's click callback and secondary as its
            // text.
            1 -> {
                val text = secondary as String
                TextButton(onClick = captured as () -> Unit) { Text(text) }
            }
            else -> {
                // For case 6, a label of "Delete" with three selected entries shows "Delete(3)",
                // and an empty selection shows just "Delete".
                val selected = captured as List<*>
                val label = secondary as String
                Text(if (selected.isEmpty()) label else label + "(" + selected.size + ")")
            }
        }
    }

    /**
     * Case 7 lays out a user row and a state row, each at least 48dp tall. The MutableState is
     * passed on as it is, not as its current value.
     */
    private val columnContent: @Composable ColumnScope.() -> Unit = {
        val user = captured as User
        val state = secondary as MutableState<*>
        PublishFormRow({ UserFieldLabel() }, { UserFieldContent(user) }, minHeight = 48.dp)
        PublishFormRow({ StateFieldLabel() }, { StateFieldContent(state) }, minHeight = 48.dp)
    }

    private val itemContent: @Composable LazyItemScope.() -> Unit = {
        when (caseIndex) {
            2 -> {
                val isExpanded = captured as MutableState<Boolean>
                // The toggle is keyed on the state object, so it is rebuilt only when a different
                // MutableState is passed in. Each click flips the value.
                val toggle = remember(isExpanded) { { isExpanded.value = !isExpanded.value } }
                Surface(
                    onClick = toggle,
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f)
                ) {
                    ArchivedConversationRow(secondary as List<*>, isExpanded)
                }
            }
            3 -> {
                val uiState = secondary as State<FavoritesUiState>
                val isLoadingMore = uiState.value.isLoadingMore
                val viewModel = captured as FavoritesViewModel
                // Remembering the method reference gives LoadMoreFooter the same callback on each
                // recomposition while the view model stays the same.
                val loadMore = remember(viewModel) { viewModel::loadMore }
                LoadMoreFooter(isLoadingMore, loadMore)
            }
            4 -> {
                val requestCount = (secondary as State<List<*>>).value.size
                val viewModel = captured as FriendViewModel
                val effect: suspend CoroutineScope.() -> Unit =
                    remember(viewModel) { { viewModel.loadFriendRequests() } }
                // The effect runs on first composition and again whenever the request count
                // changes. A change in the count cancels the running load and starts a new one.
                LaunchedEffect(requestCount, effect)
            }
            5 -> {
                val groupState = captured as State<Group?>
                // The group must be non-null whenever this item composes, because !! throws
                // otherwise.
                val announcement = groupState.value!!.announcement
                if (!announcement.isNullOrEmpty()) {
                    val text = groupState.value!!.announcement ?: ""
                    val showAnnouncement = secondary as MutableState<Boolean>
                    // This lambda has no remember key, so it keeps the showAnnouncement instance
                    // from the first composition.
                    val onClick = remember { { showAnnouncement.value = true } }
                    AnnouncementCard(text, onClick)
                    HorizontalDivider()
                }
            }
            8 -> {
                val uiState = captured as MomentsUiState
                // Both flags come from the state snapshot in captured, and secondary is passed
                // through as the footer's callback.
                TimelineFooter(uiState.isLoading, uiState.hasMore, secondary as () -> Unit)
            }
            9 -> {
                val painter = captured as Painter
                val uiState = secondary as State<MomentsUiState>
                // Only coverImageUrl is read from the state, so changes to that state recompose
                // the cover.
                MomentsCover(painter, uiState.value.coverImageUrl)
            }
            10 -> {
                val viewModel = captured as FriendsViewModel
                val refresh = remember(viewModel) { viewModel::refreshMyMoments }
                MyMomentsActions(refresh, secondary as () -> Unit)
            }
            11 -> {
                val uiState = secondary as State<MomentsUiState>
                val isLoadingMore = uiState.value.isLoadingMoreMyMoments
                // More can be loaded only if more exists and no load is running. For example,
                // hasMore = true with isMyMomentsLoading = true gives false.
                val canLoadMore = uiState.value.myMomentsHasMore && !uiState.value.isMyMomentsLoading
                val viewModel = captured as FriendsViewModel
                val loadMore = remember(viewModel) { viewModel::loadMoreMyMoments }
                MyMomentsFooter(isLoadingMore, canLoadMore, loadMore)
            }
            else -> {
                // The callback in secondary runs on first composition and again each time the
                // message count changes. A change in content that keeps the same count does not
                // rerun it.
                val messageCount = (captured as SystemMessageUiState).messages.size
                val onMessageCountChanged = secondary as () -> Unit
                val effect: suspend CoroutineScope.() -> Unit =
                    remember(onMessageCountChanged) { { onMessageCountChanged() } }
                LaunchedEffect(messageCount, effect)
            }
        }
    }
}
