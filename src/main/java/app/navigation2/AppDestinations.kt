package app.navigation2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Adds every destination of the app to the graph (see AppNavGraphBuilder for the routes).
 *
 * @param authNoticeState set to true to show the auth notice dialog over the graph
 * @param hasPendingStartRoute true while a route other than home is still to be opened at start;
 *   home shows an empty box meanwhile
 */
fun NavGraphBuilder.appDestinations(
    navAuthViewModel: NavAuthViewModel,
    coroutineScope: CoroutineScope,
    navController: NavHostController,
    authNoticeState: MutableState<Boolean>,
    showSplash: Boolean,
    isWsConnected: Boolean,
    onOpenConnectionSettings: () -> Unit,
    onRetryConnection: () -> Unit,
    navigateBack: () -> Unit,
    hasPendingStartRoute: MutableState<Boolean>,
    context: Context,
    navigateToLogin: () -> Unit,
) {
    val wsConnected = Ref.BooleanRef().apply { element = isWsConnected }
    val openConnectionSettings = Ref.ObjectRef<(() -> Unit)?>().apply { element = onOpenConnectionSettings }
    val retryConnection = Ref.ObjectRef<(() -> Unit)?>().apply { element = onRetryConnection }
    AppNavGraphBuilder(
        navAuthViewModel,
        coroutineScope,
        navController,
        authNoticeState,
        showSplash,
        wsConnected,
        openConnectionSettings,
        retryConnection,
        navigateToLogin,
        hasPendingStartRoute,
        context,
        navigateBack,
    ).invoke(this)
}
