/*
 * Renders the authenticated main destination: while isLoading holds true it draws only an empty
 * full-size Box, and otherwise it draws MainScreen with every callback wired to the
 * NavHostController. Callbacks fall into three kinds: navigate calls to fixed route strings, back
 * and close pairs that pop the back stack, and NavigationRouter, NavigationActions or
 * NavigationActionLambda objects built from the controller and an integer. The boolean and Ref
 * values are passed straight through as MainScreen arguments, and onDismiss serves both
 * onStartCall and onLogout.
 */
package app.navigation2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.main.ui.MainScreen
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import kotlin.jvm.internal.Ref

// Main destination content; shows an empty box while loading
class AuthenticatedNavContent(
    private val navController: NavHostController, private val sheetVisible: MutableState<Boolean>,
    private val isEnabled: Boolean, private val pendingFlag: Ref.BooleanRef,
    private val pendingAction: Ref.ObjectRef<(() -> Unit)?>, private val pendingCallback: Ref.ObjectRef<(() -> Unit)?>,
    private val onDismiss: () -> Unit, private val isLoading: MutableState<Boolean>
) : DestinationContent {


    /**
     * Both scope and entry are ignored, so the output depends only on constructor state and is the
     * same for every back stack entry of this destination.
     */
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Reading isLoading.value during composition subscribes to it, so when it turns false the
        // content recomposes and switches to MainScreen.
        if (isLoading.value) {

            // Takes the full size but draws nothing.
            Box(Modifier.fillMaxSize())
        } else {

            // Each callback is wrapped in remember keyed on navController, or on sheetVisible for
            // the add menu, so the same instance survives recomposition and is rebuilt only when
            // that key changes. Back and close handlers end with Unit because popBackStack returns
            // a Boolean. Some routes are shared: "friend_requests" serves both onOpenContacts and
            // onOpenContactsRequests, and "system_messages" serves both new messages and the
            // notification chat. onOpenGroup builds a fresh NavigationActionLambda on each call
            // and forwards the id. The Ref element values are read once per composition; Ref cells
            // are not snapshot state, so changing them does not by itself recompose this screen.
            MainScreen(
                onOpenChat = remember(navController) { NavigationRouter(navController, 0) },
                onOpenNotifications = remember(navController) { NavigationActions(navController, 0) },
                onOpenContacts = remember(navController) { { navController.navigate("friend_requests") } },
                onOpenContactsNewMessages = remember(navController) { { navController.navigate("system_messages") } },
                onOpenContactsRequests = remember(navController) { { navController.navigate("friend_requests") } },
                onOpenPublicChannels = remember(navController) { { navController.navigate("scan_qr") } },
                onOpenChannel = remember(navController) { NavigationRouter(navController, 0) },
                onOpenFindUsers = remember(navController) { { navController.navigate("add_friend") } },
                onOpenGroups = remember(navController) { { navController.navigate("group_list") } },
                onOpenAddMenu = remember(sheetVisible) { StateUpdateLambda(sheetVisible, 0) },
                onContactsBack = remember(navController) { { navController.popBackStack(); Unit } },
                onContactsClose = remember(navController) { { navController.popBackStack(); Unit } },
                onContactsNewMessagesBack = remember(navController) { { navController.popBackStack(); Unit } },
                onContactsNewMessagesClose = remember(navController) { { navController.popBackStack(); Unit } },
                onContactsRequestsBack = remember(navController) { { navController.popBackStack(); Unit } },
                onContactsRequestsClose = remember(navController) { { navController.popBackStack(); Unit } },
                onOpenContact = remember(navController) { NavigationRouter(navController, 5) },
                onOpenContactRequest = remember(navController) { NavigationRouter(navController, 5) },
                onOpenGroup = remember(navController) { { id -> NavigationActionLambda(navController, 2).invoke(id) } },
                onOpenNotificationChat = remember(navController) { { navController.navigate("system_messages") } },
                onPublicChannelsBack = remember(navController) { { navController.popBackStack(); Unit } },
                onPublicChannelsClose = remember(navController) { { navController.popBackStack(); Unit } },
                onFindUsersBack = remember(navController) { { navController.popBackStack(); Unit } },
                onFindUsersClose = remember(navController) { { navController.popBackStack(); Unit } },
                isCallsHistoryTabSelected = isEnabled,
                onOpenMoments = pendingFlag.element,
                onOpenMomentsHub = pendingAction.element,
                isMomentsTabSelected = pendingCallback.element,
                onGroupsBack = remember(navController) { { navController.popBackStack(); Unit } },
                onGroupsClose = remember(navController) { { navController.popBackStack(); Unit } },
                onOpenCallsHistory = remember(navController) { NavigationRouter(navController, 0) },
                onStartCall = onDismiss,
                onNavigate = remember(navController) { { route -> navController.navigate(route) } },
                onLogout = onDismiss,
                onOpenAlmanacDetail = remember(navController) { NavigationRouter(navController, 4) }
            )
        }
    }
}
