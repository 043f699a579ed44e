package app.navigation2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.compose.ComposeAndProtoHelpers
import app.compose.RecomposeHelper
import app.main.ui.MainScreen
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import kotlin.jvm.internal.Ref

// Main destination content; shows an empty box while loading
class AuthenticatedNavContent(
    private val navController: NavController, private val sheetVisible: MutableState<Boolean>,
    private val isEnabled: Boolean, private val pendingFlag: Ref.BooleanRef,
    private val pendingAction: Ref.ObjectRef<(() -> Unit)?>, private val pendingCallback: Ref.ObjectRef<(() -> Unit)?>,
    private val onDismiss: () -> Unit, private val isLoading: MutableState<Boolean>
) : DestinationContent {


    /**
     * The Ref fields are read only while composing. Writing to them alone does not recompose, so
     * MainScreen sees new values only on the next recomposition.
     */
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Reading isLoading subscribes this composable, so switching it to false recomposes
        // straight into MainScreen.
        if (isLoading.value) {

            // The box still fills the screen, so the layout keeps its size while loading.
            Box(Modifier.fillMaxSize())
        } else {

            // Each callback is remembered against navController or sheetVisible, so recomposition
            // reuses the same instances while those stay the same. The integer passed with the
            // controller differs per callback, so helpers of one class stay distinct.
            // onOpenMoments, onOpenMomentsHub and isMomentsTabSelected receive the Ref contents as
            // captured at this composition. onStartCall receives onDismiss directly and is not
            // remembered.
            MainScreen(
                onOpenChat = remember(navController) { RecomposeHelper(navController, 0) },
                onOpenNotifications = remember(navController) { NavigationActions(navController, 0) },
                onOpenContacts = remember(navController) { ComposeAndProtoHelpers(navController, 16) },
                onOpenContactsNewMessages = remember(navController) { ComposeAndProtoHelpers(navController, 17) },
                onOpenContactsRequests = remember(navController) { ComposeAndProtoHelpers(navController, 18) },
                onOpenPublicChannels = remember(navController) { ComposeAndProtoHelpers(navController, 19) },
                onOpenChannel = remember(navController) { RecomposeHelper(navController, 5) },
                onOpenFindUsers = remember(navController) { ComposeAndProtoHelpers(navController, 20) },
                onOpenGroups = remember(navController) { ComposeAndProtoHelpers(navController, 21) },
                onOpenAddMenu = remember(sheetVisible) { StateUpdateLambda(sheetVisible, 0) },
                onContactsBack = remember(navController) { ComposeAndProtoHelpers(navController, 3) },
                onContactsClose = remember(navController) { ComposeAndProtoHelpers(navController, 4) },
                onContactsNewMessagesBack = remember(navController) { ComposeAndProtoHelpers(navController, 5) },
                onContactsNewMessagesClose = remember(navController) { ComposeAndProtoHelpers(navController, 6) },
                onContactsRequestsBack = remember(navController) { ComposeAndProtoHelpers(navController, 7) },
                onContactsRequestsClose = remember(navController) { ComposeAndProtoHelpers(navController, 8) },
                onOpenContact = remember(navController) { RecomposeHelper(navController, 1) },
                onOpenContactRequest = remember(navController) { RecomposeHelper(navController, 2) },
                onOpenGroup = remember(navController) { RecomposeHelper(navController, 3) },
                onOpenNotificationChat = remember(navController) { ComposeAndProtoHelpers(navController, 9) },
                onPublicChannelsBack = remember(navController) { ComposeAndProtoHelpers(navController, 10) },
                onPublicChannelsClose = remember(navController) { ComposeAndProtoHelpers(navController, 11) },
                onFindUsersBack = remember(navController) { ComposeAndProtoHelpers(navController, 12) },
                onFindUsersClose = remember(navController) { ComposeAndProtoHelpers(navController, 13) },
                isCallsHistoryTabSelected = isEnabled,
                onOpenMoments = pendingFlag.element,
                onOpenMomentsHub = pendingAction.element,
                isMomentsTabSelected = pendingCallback.element,
                onGroupsBack = remember(navController) { ComposeAndProtoHelpers(navController, 14) },
                onGroupsClose = remember(navController) { ComposeAndProtoHelpers(navController, 15) },
                onOpenCallsHistory = remember(navController) { RecomposeHelper(navController, 4) },
                onStartCall = onDismiss
            )
        }
    }
}
