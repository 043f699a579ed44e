/*
 * Turns five untyped slots into composable content for three callers: lazy list rows, image pager
 * pages and the real-name auth navigation destination. The lazy rows are mention members,
 * conversations, friend requests or moment album entries. The kind chosen at construction decides
 * how each invoke casts first to fourth, so the slots must be filled in the order the matching
 * branch reads them. For every list kind, first is the backing list and currentIndex must be a
 * valid index into it. The other slots carry selection state, callbacks or view models, which the
 * branches wrap in remembered lambdas so the rows get stable callbacks.
 */
package app.chat.ui

import android.app.Activity
import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import app.conversation.ui.ConversationListItem
import app.moments.friends.MomentEntry
import app.moments.friends.YearKey
import app.moments.friends.Keyed
import app.moments.friends.momentYearRow
import app.moments.friends.myMomentAlbumItem
import app.navigation.LegalLinkLambda
import app.navigation2.DestinationContent
import app.navigation2.NavAuthLaunchAction
import app.profile.ui.RealNameAuthScreen
import chat.components.ImagePreviewItem
import chat.components.PagerOrInputLambda
import chat.components.ZoomablePreviewImage
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.FriendRequest
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.presentation.friends.FriendViewModel
import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import friends.ui.FriendUiState
import friends.ui.requestItem
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope

// kind picks the content: 0, 2, 3 and 4 are lazy list items, 1 is an image pager page, any other value the real-name auth destination
class ListItemContent(private val kind: Int, private val first: Any, private val second: Any, private val third: Any, private val fourth: Any) : DestinationContent {
    /**
     * Fixes kind to 1 and stores showOriginal in fourth and previewState in third, swapping the
     * parameter order; PagerScope.invoke reads fourth to choose between original and medium URLs.
     */
    constructor(images: List<ImagePreviewItem>, pagerState: PagerState, showOriginal: MutableState<Boolean>, previewState: MutableState<Boolean>) : this(1, images, pagerState, previewState, showOriginal)

    /**
     * Each branch fetches its row with first[currentIndex], so an index past the list's end throws
     * before anything is drawn.
     */
    @Composable fun LazyItemScope.invoke(currentIndex: Int) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val row = (first as List<MentionMemberRow>).get(currentIndex)
                @Suppress("UNCHECKED_CAST")
                val list = second as SnapshotStateList<Long>
                // Reading the snapshot list during composition makes this row recompose whenever
                // the selected ids change.
                val contains = list.contains(row.member.userId)
                @Suppress("UNCHECKED_CAST")
                val state = fourth as MutableState<Boolean>
                @Suppress("UNCHECKED_CAST")
                val toggle = third as Function2<SnapshotStateList<Long>, MentionMemberRow, Unit>
                // Keyed on contains, so a fresh action is built each time this row's selection
                // flips; list and state are captured but are not keys.
                val select = remember(contains, row, toggle) { SelectFavoriteAction(contains, list, row, toggle, state, 0) }
                MentionMemberSelectItem(row, contains, state.value, select)
                MentionDivider(state.value)
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val conv = (first as List<Conversation>).get(currentIndex)
                val otherId = conv.peerUserId
                @Suppress("UNCHECKED_CAST")
                val selected = conv.type == ConversationType.SINGLE && otherId != null && (second as Set<Long>).contains(otherId)
                @Suppress("UNCHECKED_CAST")
                val onOpen = third as (Conversation) -> Unit
                // Remembered per callback and conversation so the row sees the same lambda across
                // recompositions until either changes.
                val open = remember(onOpen, conv) { { onOpen(conv) } }
                @Suppress("UNCHECKED_CAST")
                val onLongClick = fourth as (Conversation) -> Unit
                val longClick = remember(onLongClick, conv) { { onLongClick(conv) } }
                ConversationListItem(conv, if (selected) setOf(conv.id) else emptySet(), { open() }, { longClick() })
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val request = (first as List<FriendRequest>).get(currentIndex)
                @Suppress("UNCHECKED_CAST")
                val userState = (third as State<FriendUiState>).value
                val userId = userState.currentUser?.id
                val vm = second as FriendViewModel
                val accept = remember(vm, request) { { vm.acceptRequest(request.id) } }
                val reject = remember(vm, request) { { vm.rejectRequest(request.id) } }
                @Suppress("UNCHECKED_CAST")
                val overflow = remember(request, vm) { { (fourth as MutableState<Boolean>).value = true; vm.getUserInfo(request.fromUserId) } }
                requestItem(request, userId, accept, reject, overflow)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val item = (first as List<Keyed>).get(currentIndex)
                if (item is YearKey) {
                    momentYearRow(item.year)
                } else if (item is MomentEntry) {
                    @Suppress("UNCHECKED_CAST")
                    val onOpen = second as Function1<Long, Unit>
                    val open = remember(onOpen, item) { { onOpen(item.moment.id) } }
                    @Suppress("UNCHECKED_CAST")
                    val onLongClick = third as Function2<Moment, Boolean, Unit>
                    @Suppress("UNCHECKED_CAST")
                    val longClick = remember { { input: Any? -> (fourth as MutableState<Any?>).value = input } }
                    myMomentAlbumItem(
                        item.moment,
                        item.dateLabel,
                        open,
                        onLongClick,
                        longClick
                    )
                }
            }
        }
    }

    @Composable fun PagerScope.invoke(currentIndex: Int) {
        @Suppress("UNCHECKED_CAST")
        val p = (first as List<ImagePreviewItem>).get(currentIndex)
        @Suppress("UNCHECKED_CAST")
        val url = if ((fourth as MutableState<Boolean>).value) p.originalUrl else p.mediumUrl
        val pagerState = second as PagerState
        @Suppress("UNCHECKED_CAST")
        val toggle = remember(currentIndex, pagerState) { PagerOrInputLambda(currentIndex, pagerState, third as MutableState<Float>) }
        ZoomablePreviewImage(url) { toggle(it) }
    }

    @Composable override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Defaults to false when there are no arguments or no "force" key, so back then simply
        // pops the stack.
        val force = entry.arguments?.getBoolean("force") ?: false
        val context = first as Context
        val navigator = second as NavHostController
        // A forced check cannot be left for the app: back moves the task to the background.
        val back = remember(force, context, navigator) { { if (force) (LegalLinkLambda(context, 0)() as? Activity)?.moveTaskToBack(true) else navigator.popBackStack(); Unit } }
        val coroutineScope = third as CoroutineScope
        val navAuthVm = fourth as NavAuthViewModel
        val navigate = remember(coroutineScope, navAuthVm, navigator) { NavAuthLaunchAction(coroutineScope, navAuthVm, navigator, 2) }
        RealNameAuthScreen(back, force, navigate)
    }
}
