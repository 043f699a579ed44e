package app.navigation2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import app.compose.ComposeAndProtoHelpers
import app.group.ui.GroupManagementScreen
import group.groupDetailScreen
import app.navigation.LegalLinkLambda
import nct.nwk_2
import nex.ncd_2
import app.ui.callbacks.nbj_2
import app.ui.callbacks.nmj_2
import noj.nwy_2
import app.ui.lifecycle.nan_2
import profile.settingsScreen
import recompose.RecomposeHelper

/**
 * Destination content of the nav graph; [variant] selects the settings (0),
 * group detail (1) or group management (other) screen.
 */
class AppNavGraphEntry(
    private val navHost: nbj_2,
    private val onAction: () -> Unit,
    private val variant: Int,
) {

    /**
     * Renders one destination. [scope] is not read. [entry] supplies only the "groupId" argument
     * in variants 1 and the default.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: nmj_2,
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
                val entryArgument = entry.ncd()?.getLong("groupId") ?: 0L
                // Without a ViewModelStoreOwner the screen cannot get its view model, so this
                // throws instead of rendering.
                val currentOwner = nan_2.ncd()
                    ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = nwk_2.nwy(currentOwner)
                // Owners with a default factory supply their own creation extras. Other owners get
                // ncd_2.nan instead.
                val extras = if (currentOwner is HasDefaultViewModelProviderFactory) {
                    currentOwner.defaultViewModelCreationExtras
                } else {
                    ncd_2.nan
                }
                // The view model is scoped to the current owner, so screens under the same owner
                // get the same NavAuthViewModel.
                val viewModel = ComposeAndProtoHelpers.createViewModel(NavAuthViewModel::class.java, currentOwner, factory, extras)
                // The gate state may hold any Number subtype. It is widened to Long, which is the
                // type realNameGate takes.
                val gateValue = (nwy_2.nbp(viewModel.realNameGateState).value as Number).toLong()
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
                // Same owner and view model lookup as variant 1, with the same failure when no
                // owner is present.
                val entryArgument = entry.ncd()?.getLong("groupId") ?: 0L
                val currentOwner = nan_2.ncd()
                    ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val factory = nwk_2.nwy(currentOwner)
                val extras = if (currentOwner is HasDefaultViewModelProviderFactory) {
                    currentOwner.defaultViewModelCreationExtras
                } else {
                    ncd_2.nan
                }
                val viewModel = ComposeAndProtoHelpers.createViewModel(NavAuthViewModel::class.java, currentOwner, factory, extras)
                val gateValue = (nwy_2.nbp(viewModel.realNameGateState).value as Number).toLong()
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
