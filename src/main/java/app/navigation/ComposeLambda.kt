@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.friends.FriendViewModel
import com.garvira.zone.app.presentation.group.GroupJoinRequestsViewModel
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda
import app.group.ui.CreateGroupScreen
import app.group.ui.GroupListScreen
import app.group.ui.GroupSearchScreen
import app.group.ui.InviteFriendItem
import app.group.ui.JoinRequest
import app.group.ui.JoinRequestActionLambda
import app.group.ui.JoinRequestItem
import app.moments.ManagerMailboxRoute
import app.navigation2.DestinationContent
import friends.ui.ChoiceCallback
import friends.ui.UserSearchResultItem
import friends.ui.blockedUserItem

/**
 * Generic composable lambda holder.
 * [index] selects which body to use:
 *   0 = NavHost entry content
 *   1 = user search result list item
 *   2 = blocked user list item
 *   3 = group join request list item
 *   4 = selectable friend list item
 *   5 = work bench mailbox destination
 *   other = group list destination (create and search open over it)
 * [contextData] and [viewModelRef] carry the values captured for the selected body.
 */
class ComposeLambda(
    val index: Int,
    val contextData: Any,
    val viewModelRef: Any
) : Lambda<Unit>(4),
    Function4<Any?, Any?, Any?, Any?, Unit>, DestinationContent {

    /** Lazy-list row of indices 1 to 4, called by the list as `@Composable LazyItemScope.(Int) -> Unit`. */
    private val itemContent: @Composable LazyItemScope.(Int) -> Unit = { itemIndex -> Item(itemIndex) }

    /** Destination content of indices 0, 5 and other, for callers that invoke this as a Function4. */
    private val destinationContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry -> invoke(this, entry) }

    /**
     * The arguments arrive untyped: (AnimatedContentScope, NavBackStackEntry, Composer, changed)
     * for the destinations, (LazyItemScope, item index, Composer, changed) for the rows.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        when (index) {
            // Indices 1 to 4 share the row body, which chooses the item by index again.
            1, 2, 3, 4 -> (itemContent as Function4<Any?, Any?, Any?, Any?, Any?>).invoke(p1, p2, p3, p4)
            else -> (destinationContent as Function4<Any?, Any?, Any?, Any?, Any?>).invoke(p1, p2, p3, p4)
        }
    }

    /**
     * This renders a navigation destination. Index 0 is the NavHost entry wrapper, 5 is the
     * mailbox, and any other index is the group list.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        when (index) {
            0 -> {
                // viewModelRef must be a State holding the current back stack for index 0.
                val bsEntries = (viewModelRef as State<List<NavBackStackEntry>>).value
                // Entries are matched with equals, taking the last match. An entry that is no
                // longer in the list renders nothing.
                val it = bsEntries.findLast { entry == it }
                if (it != null) {
                    // The saveable state holder in contextData keeps saved UI state for each entry
                    // across recompositions.
                    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
                        (it.destination as ComposeNavigator.Destination).content
                    (contextData as SaveableStateHolder).SaveableStateProvider(it.id) {
                        content(scope, it)
                    }
                }
            }
            5 -> {
                val navController = contextData as NavHostController
                // The home entry from navController.getBackStackEntry is cached and looked up again
                // only when the entry changes.
                val mailboxEntry = remember(entry) { navController.getBackStackEntry("home") }
                // WorkBenchViewModel is resolved against mailboxEntry, so the mailbox shares it
                // with the workbench tab.
                val viewModel = hiltViewModel<WorkBenchViewModel>(mailboxEntry)
                ManagerMailboxRoute(
                    onBackClick = remember(navController) { { navController.popBackStack(); Unit } },
                    viewModel = viewModel
                )
            }
            else -> {
                val navController = contextData as NavHostController
                val viewModel: NavAuthViewModel = hiltViewModel()
                // realNameGateState holds the signed-in user's id, authRouteState the tenant id.
                val userId by viewModel.realNameGateState.collectAsState()
                val tenantId by viewModel.authRouteState.collectAsState()
                // The create and search pages open over the list within this destination.
                val creating = remember { mutableStateOf(false) }
                val searching = remember { mutableStateOf(false) }
                val onNavigateToChat: (Long) -> Unit = remember(navController) { { id -> navController.navigate("chat/$id") } }
                when {
                    creating.value -> CreateGroupScreen(0L, { creating.value = false }, onNavigateToChat)
                    searching.value -> GroupSearchScreen({ searching.value = false })
                    else -> GroupListScreen(
                        tenantId = tenantId,
                        userId = userId,
                        onNavigateToChat = onNavigateToChat,
                        onNavigateToCreateGroup = { creating.value = true },
                        onBack = remember(navController) { { navController.popBackStack(); Unit } },
                        onNavigateToSearch = { searching.value = true }
                    )
                }
            }
        }
    }

    /**
     * This renders one lazy list row. itemIndex selects an element from the list in contextData,
     * and viewModelRef supplies that row's action source.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun Item(itemIndex: Int) {
        when (index) {
            1 -> { // user search result item
                // itemIndex must be within the bounds of contextData. An out-of-range index
                // throws IndexOutOfBoundsException.
                val user = (contextData as List<User>)[itemIndex]
                val userAction = viewModelRef as (Long, Boolean) -> Unit
                // The two callbacks differ only in their last argument. Each one is rebuilt
                // when the action or the user changes.
                val onSendFriendRequest = remember(userAction, user) { ChoiceCallback(userAction, user, 0) }
                val onContactClick = remember(userAction, user) { ChoiceCallback(userAction, user, 1) }
                UserSearchResultItem(user = user, onClick = onContactClick, onAddClick = onSendFriendRequest)
            }
            2 -> { // blocked user item, preceded by a divider except for the first row
                val blockedUser = (contextData as List<User>)[itemIndex]
                // A divider is drawn between rows, never above the first row.
                if (itemIndex != 0) {
                    Box(Modifier.fillMaxWidth().background(Color.White)) {
                        HorizontalDivider(
                            Modifier.fillMaxWidth().padding(start = 51.dp, end = 51.dp),
                            0.5.dp,
                            Color(0xFFEDEDED)
                        )
                    }
                }
                val viewModel = viewModelRef as FriendViewModel
                // The unblock callback captures blockedUser, so it must be rebuilt when that user
                // changes.
                val onUnblock = remember(viewModel, blockedUser) { { viewModel.unblockFriend(blockedUser.id) } }
                blockedUserItem(user = blockedUser, onUnblock = onUnblock)
            }
            3 -> { // join request item
                val joinRequest = (contextData as List<JoinRequest>)[itemIndex]
                val vm = viewModelRef as GroupJoinRequestsViewModel
                // The approve and reject callbacks take the request as their argument. Only a
                // change of view model instance rebuilds them, so they do not depend on the row.
                val onApprove = remember(vm) { JoinRequestActionLambda(vm, 0) }
                val onReject = remember(vm) { JoinRequestActionLambda(vm, 1) }
                JoinRequestItem(joinRequest, { onApprove(it.id) }, { onReject(it.id) })
                // A divider follows every request, including the last one.
                HorizontalDivider(Modifier.padding(start = 72.dp))
            }
            else -> { // selectable friend item
                val friend = (contextData as List<Friend>)[itemIndex]
                val selectedIds = viewModelRef as SnapshotStateList<String>
                // Membership is read from the snapshot list during composition, so adding or
                // removing an id recomposes this row.
                val isSelected = selectedIds.contains(friend.friendId.toString())
                // The toggle captures the current isSelected value, so it is rebuilt whenever
                // the selection flips.
                val onToggleSelection = remember(isSelected, selectedIds, friend) {
                    { if (isSelected) selectedIds.remove(friend.friendId.toString()) else selectedIds.add(friend.friendId.toString()); Unit }
                }
                InviteFriendItem(item = friend, isSelected = isSelected, onToggleSelection = onToggleSelection)
            }
        }
    }
}
