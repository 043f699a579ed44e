/*
 * Renders one of three nav destinations, fixed per instance by variant, and wires each screen's
 * callbacks to NavHostController navigations or to the injected onAction. The group branches read
 * the group id from the back-stack entry's arguments and the current user id from a Hilt view
 * model's state, so those screens recompose when that state changes.
 */
package app.navigation2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import app.group.ui.GroupDetailScreen
import app.group.ui.GroupManagementScreen
import app.navigation.LegalLinkLambda
import androidx.compose.runtime.collectAsState
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import profile.settingsScreen

/**
 * Destination content of the nav graph; [variant] selects the settings (0),
 * group detail (1) or group management (other) screen.
 */
class AppNavGraphEntry(
    private val navHost: NavHostController,
    private val onAction: () -> Unit,
    private val variant: Int,
) : DestinationContent {

    @Composable
    override operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // variant never changes for an instance, so every recomposition takes the same branch and
        // reuses the same remember slots.
        when (variant) {
            0 -> {
                val context = LocalContext.current
                // Each lambda is remembered with navHost as key, so the screen keeps the same
                // callback instance across recompositions until the controller changes; onBack
                // drops popBackStack's Boolean result so that it returns Unit.
                settingsScreen(
                    onBack = remember(navHost) { { navHost.popBackStack(); Unit } },
                    onNavigateToProfileEdit = onAction,
                    onNavigateToStorage = remember(navHost) { { navHost.navigate("privacy_settings") } },
                    onNavigateToTranslationSettings = remember(navHost) { { navHost.navigate("about_us") } },
                    onNavigateToBlockedList = remember(navHost) { { navHost.navigate("notification_settings") } },
                    onLogout = remember(navHost) { { navHost.navigate("teenager_mode") } },
                    onOpenLegalLink = remember(context) { LegalLinkLambda(context, 7) },
                    onNavigateToLoginHistory = remember(navHost) { { navHost.navigate("login_history") } },
                )
            }
            1 -> {
                // A null arguments bundle gives 0L through the elvis, and Bundle.getLong also
                // returns 0 for an absent key, so groupId is 0 in both cases.
                val entryArgument = entry.arguments?.getLong("groupId") ?: 0L
                // The view model is scoped to the current ViewModelStoreOwner (this entry), so
                // screens under the same owner get the same NavAuthViewModel.
                val viewModel: NavAuthViewModel = hiltViewModel()
                // realNameGateState holds the signed-in user's id.
                val gateValue = (viewModel.realNameGateState.collectAsState().value as Number).toLong()
                // The screen gets its own hiltViewModel() call, whose type is inferred from the
                // parameter; the id lambdas build routes such as group_members/15 for id 15.
                GroupDetailScreen(
                    groupId = entryArgument,
                    currentUserId = gateValue,
                    onNavigateBack = onAction,
                    onNavigateToMembers = remember(navHost) { { id -> navHost.navigate("group_members/$id") } },
                    onNavigateToFiles = remember(navHost) { { id -> navHost.navigate("group_files/$id") } },
                    onNavigateToJoinRequests = remember(navHost) { { id -> navHost.navigate("group_join_requests/$id") } },
                    onNavigateToInvite = remember(navHost) { { id -> navHost.navigate("invite_members/$id") } },
                    viewModel = hiltViewModel(),
                )
            }
            else -> {
                // Same view model lookup as variant 1.
                val entryArgument = entry.arguments?.getLong("groupId") ?: 0L
                val viewModel: NavAuthViewModel = hiltViewModel()
                val gateValue = (viewModel.realNameGateState.collectAsState().value as Number).toLong()
                // Follows the same wiring as the detail screen, but member management goes to a
                // remembered NavigationActions instance.
                GroupManagementScreen(
                    groupId = entryArgument,
                    currentUserId = gateValue,
                    onNavigateBack = onAction,
                    onInviteApproval = remember(navHost) { { id -> navHost.navigate("group_join_requests/$id") } },
                    onMemberManagement = remember(navHost) { NavigationActions(navHost, 3) },
                    model = hiltViewModel(),
                )
            }
        }
    }
}
