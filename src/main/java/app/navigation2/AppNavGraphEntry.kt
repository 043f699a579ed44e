package app.navigation2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import app.compose.ComposeAndProtoHelpers
import app.group.ui.GroupManagementScreen
import group.groupDetailScreen
import app.navigation.LegalLinkLambda
import androidx.compose.runtime.collectAsState
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import profile.settingsScreen
import recompose.RecomposeHelper

/**
 * Destination content of the nav graph; [variant] selects the settings (0),
 * group detail (1) or group management (other) screen.
 */
class AppNavGraphEntry(
    private val navHost: NavHostController,
    private val onAction: () -> Unit,
    private val variant: Int,
) : DestinationContent {

    /**
     * Renders one destination. [scope] is not read. [entry] supplies only the "groupId" argument
     * in variants 1 and the default.
     */
    @Composable
    override operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Any variant other than 0 or 1 falls through to group management, so an unknown value
        // still renders a screen.
        when (variant) {
            0 -> {
                val context = LocalContext.current
                settingsScreen(
                    onBack = RecomposeHelper.rememberAction(navHost, 12),
                    onNavigateToProfileEdit = onAction,
                    onNavigateToStorage = RecomposeHelper.rememberAction(navHost, 13),
                    onNavigateToTranslationSettings = RecomposeHelper.rememberAction(navHost, 14),
                    onNavigateToBlockedList = RecomposeHelper.rememberAction(navHost, 15),
                    onLogout = RecomposeHelper.rememberAction(navHost, 16),
                    onOpenLegalLink = remember(context) { LegalLinkLambda(context, 7) },
                )
            }
            1 -> {
                // A missing arguments bundle gives groupId 0L rather than failing.
                val entryArgument = entry.arguments?.getLong("groupId") ?: 0L
                // The view model is scoped to the current ViewModelStoreOwner (this entry), so
                // screens under the same owner get the same NavAuthViewModel.
                val viewModel: NavAuthViewModel = hiltViewModel()
                // The gate state may hold any Number subtype. It is widened to Long, which is the
                // type realNameGate takes.
                val gateValue = (viewModel.realNameGateState.collectAsState().value as Number).toLong()
                groupDetailScreen(
                    onNavigateToGroupSettings = onAction,
                    realNameGate = gateValue,
                    checkRealNameGate = ComposeAndProtoHelpers.rememberProvider(navHost, 5),
                    onGroupDeleted = remember(navHost) { NavArgumentLambda(navHost, 4) },
                    groupId = entryArgument,
                    onBack = remember(navHost) { NavArgumentLambda(navHost, 5) },
                    onNavigateToMediaGallery = remember(navHost) { NavArgumentLambda(navHost, 6) },
                    onNavigateToGroupAnnouncement = remember(navHost) { NavArgumentLambda(navHost, 7) },
                )
            }
            else -> {
                // Same view model lookup as variant 1.
                val entryArgument = entry.arguments?.getLong("groupId") ?: 0L
                val viewModel: NavAuthViewModel = hiltViewModel()
                val gateValue = (viewModel.realNameGateState.collectAsState().value as Number).toLong()
                GroupManagementScreen(
                    groupId = entryArgument,
                    onNavigateHome = onAction,
                    realNameGate = gateValue,
                    checkRealNameGate = ComposeAndProtoHelpers.rememberProvider(navHost, 6),
                    onViewMembers = remember(navHost) { BrandLoginBodyLambda(navHost, 3) },
                    onAnnouncementEdit = remember(navHost) { NavArgumentLambda(navHost, 8) },
                    onTransferOwnership = remember(navHost) { NavArgumentLambda(navHost, 9) },
                )
            }
        }
    }
}
