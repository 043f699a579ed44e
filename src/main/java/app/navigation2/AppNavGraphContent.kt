/*
 * Renders the content for one navigation destination, chosen by the route index given at
 * construction. Indices 0 to 9 map to fixed screens, and every other index shows a moment detail.
 * Ids come from the entry's arguments, and each screen gets a back callback that pops the shared
 * controller. The almanac branch needs the previous entry to have put its data into saved state
 * first.
 */
package app.navigation2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import app.almanac.AlmanacDetailScreen
import app.call.ui.CallScreen
import com.garvira.zone.app.domain.model.Almanac
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import favorites.FavoritesScreen
import app.group.ui.GroupFilesScreen
import app.group.ui.GroupJoinRequestsScreen
import app.group.ui.InviteMembersScreen
import app.moments.friends.MomentDetailScreen
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.profile.ui.AboutUsScreen
import app.profile.ui.FeedbackScreen
import app.profile.ui.LoginHistoryScreen

class AppNavGraphContent(
    val nonNetworkModeCallback: NavHostController,
    val routeIndex: Int
) : DestinationContent {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        when (routeIndex) {
            0 -> {
                // A null arguments bundle yields 0L, and a missing key also reads as 0L from
                // getLong.
                val groupId = backStackEntry.arguments?.getLong("groupId") ?: 0L
                InviteMembersScreen(groupId, { nonNetworkModeCallback.popBackStack() })
            }
            1 -> {
                val groupId = backStackEntry.arguments?.getLong("groupId") ?: 0L
                // Collected as state, so a change in realNameGateState recomposes this branch and
                // passes the new value as the second argument.
                val userId = hiltViewModel<NavAuthViewModel>().realNameGateState.collectAsState().value
                GroupFilesScreen(groupId, userId, { nonNetworkModeCallback.popBackStack() })
            }
            2 -> {
                val groupId = backStackEntry.arguments?.getLong("groupId") ?: 0L
                GroupJoinRequestsScreen(groupId, { nonNetworkModeCallback.popBackStack() })
            }
            3 -> {
                // The almanac is handed over by the previous entry; without it the screen is left.
                val savedStateHandle = nonNetworkModeCallback.previousBackStackEntry?.savedStateHandle
                // Keyed on the entry, so the almanac is read once and kept across recompositions
                // even after the key is removed below; reading it again would return null and pop
                // the screen.
                val almanac = remember(backStackEntry) {
                    savedStateHandle?.get<Almanac>("almanac_detail_data")
                }
                // Runs after the first composition that has an almanac and deletes the handoff key
                // from the previous entry's saved state.
                LaunchedEffect(almanac) {
                    if (almanac != null) {
                        savedStateHandle?.remove<Almanac>("almanac_detail_data")
                    }
                }
                if (almanac == null) {
                    // Popping from an effect keeps the navigation out of composition and runs it
                    // once for this branch.
                    LaunchedEffect(Unit) {
                        nonNetworkModeCallback.popBackStack()
                    }
                } else {
                    AlmanacDetailScreen(almanac, { nonNetworkModeCallback.popBackStack() })
                }
            }
            4 -> {
                CallScreen({ nonNetworkModeCallback.popBackStack() })
            }
            5 -> {
                FavoritesScreen({ nonNetworkModeCallback.popBackStack() })
            }
            6 -> {
                FavoritesScreen(
                    { nonNetworkModeCallback.popBackStack() },
                    true,
                    { favorite -> NavigationActionLambda(nonNetworkModeCallback, 15).invoke(favorite) }
                )
            }
            7 -> {
                FeedbackScreen({ nonNetworkModeCallback.popBackStack() })
            }
            8 -> {
                AboutUsScreen({ nonNetworkModeCallback.popBackStack() })
            }
            9 -> {
                LoginHistoryScreen({ nonNetworkModeCallback.popBackStack() })
            }
            else -> {
                val momentId = backStackEntry.arguments?.getLong("momentId") ?: 0L
                // The friends view model is scoped to a shared back stack entry, not to this one.
                val friendsEntry = remember(backStackEntry) {
                    // getBackStackEntry throws if no "home" entry is on the back stack, so this
                    // branch needs home below it.
                    nonNetworkModeCallback.getBackStackEntry("home")
                }
                val friendsViewModel = hiltViewModel<FriendsViewModel>(friendsEntry)
                MomentDetailScreen(
                    momentId,
                    { nonNetworkModeCallback.popBackStack() },
                    { route -> nonNetworkModeCallback.navigate(route) },
                    friendsViewModel
                )
            }
        }
    }
}
