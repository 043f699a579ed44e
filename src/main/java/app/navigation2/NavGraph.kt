/*
 * Hosts the app's Compose navigation and a floating panel for an ongoing call. AppNavGraph shows a
 * spinner until NavAuthViewModel supplies a start route, then builds a NavHost filled by
 * appDestinations. It creates the call and socket view models one frame later and draws a
 * draggable call panel over the NavHost unless the current route is the call screen or login. Both
 * panel composables measure their container, clamp the panel between the status-bar and
 * navigation-bar insets, put it near the top right the first time it is shown for a callId, and
 * clamp it again when the bounds change. buildCallRoute fills in the call destination's pattern so
 * a tap on either panel leads back to the call.
 */
package app.navigation2

import android.net.Uri
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.garvira.zone.app.data.rtc.ActiveCallEntry
import com.garvira.zone.app.presentation.call.CallManagerViewModel
import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import com.garvira.zone.app.presentation.navigation.WsEventDispatcherViewModel
import dialogs.AuthNoticeDialog
import kotlin.math.roundToInt
import kotlin.reflect.KFunction2
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

/**
 * selectedItem falls back to viewModelHint, and navigationRequestId is only an effect key, so
 * raising it asks again for navigation to the same selectedItem.
 */
@Composable
fun AppNavGraph(
    navController: NavHostController = rememberNavController(),
    viewModelHint: String? = null,
    selectedItem: String? = viewModelHint,
    navigationRequestId: Int = 0,
    showSplash: Boolean = true,
) {
    val viewModel: NavAuthViewModel = viewModel()
    val persistedAuthJson by viewModel.authInfoState.collectAsState()
    val authScreenToOpen by viewModel.authRouteState.collectAsState()
    // The dialog flag is saved across recreation, and the same state object is passed to
    // appDestinations, so destinations can raise the notice that this composable draws.
    val authNoticeState = rememberSaveable { mutableStateOf(false) }
    var refreshShellNonce by authNoticeState
    val coroutineScope = rememberCoroutineScope()

    // ── Phase 1: Wait until the start destination is known ──
    if (persistedAuthJson == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        // Returning before the NavHost exists means the NavHost is built only once a start route
        // is known, because its startDestination comes from this value.
        return
    }

    // ── Phase 2: Compose the app ──
    val navigateBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    val navigateToLogin: () -> Unit = remember(navController) { { navController.navigate("login") } }

    // Only a hint that names a route other than "home" marks a pending start route: "settings"
    // gives true, while null or "home" gives false.
    val startsOutsideHome = viewModelHint != null && viewModelHint != "home"
    val pendingStartRouteState = remember { mutableStateOf(startsOutsideHome) }
    var hasPendingStartRoute by pendingStartRouteState
    if (hasPendingStartRoute) {
        // first() suspends until the back stack emits an entry, so the flag clears once the
        // NavHost has a destination; the selection effect below may clear it earlier.
        LaunchedEffect(Unit) {
            navController.currentBackStackEntryFlow.first()
            hasPendingStartRoute = false
        }
    }

    // Call and socket view models are created only after the first frame.
    var callServicesReady by remember { mutableStateOf(false) }
    // Effects run after composition, so the first frame goes ahead without the call services, and
    // this flip causes a recomposition that creates the view models.
    LaunchedEffect(Unit) { callServicesReady = true }

    val context = LocalContext.current
    // This is assigned only in the ready branch, and it is read only inside the panel, which
    // exists only when activeCall is non-null, and that is likewise only set there.
    lateinit var onEndCall: KFunction2<Long, Boolean, Unit>
    // These plain locals are recomputed on each recomposition, and they keep these no-op defaults
    // until the services are ready.
    var isWsConnected = false
    var onOpenConnectionSettings: () -> Unit = {}
    var onRetryConnection: () -> Unit = {}

    val remoteVideoUid: Int?
    val activeCall: ActiveCallEntry?
    if (callServicesReady) {
        val callManagerViewModel: CallManagerViewModel = viewModel()
        remoteVideoUid = callManagerViewModel.remoteVideoUid.collectAsState().value
        // The remembered bound reference keeps the same identity for one view model across
        // recompositions.
        onEndCall = remember(callManagerViewModel) { callManagerViewModel::onEndCall }
        val incomingCallState = callManagerViewModel.incomingCall.collectAsState()
        activeCall = callManagerViewModel.activeCall.collectAsState().value
        val incomingCall = incomingCallState.value
        // Keyed on the incoming call value, the effect reruns for each new call, and a null value
        // returns without doing anything.
        LaunchedEffect(incomingCall) {
            val call = incomingCallState.value ?: return@LaunchedEffect
            callManagerViewModel.onIncomingCall(call, navController)
        }

        val wsEventDispatcherViewModel: WsEventDispatcherViewModel = viewModel()
        isWsConnected = wsEventDispatcherViewModel.isConnected.collectAsState().value
        onRetryConnection = remember<() -> Unit>(wsEventDispatcherViewModel) {
            { wsEventDispatcherViewModel.reconnect() }
        }
        onOpenConnectionSettings = remember<() -> Unit>(wsEventDispatcherViewModel, context) {
            { wsEventDispatcherViewModel.openConnectionSettings(context) }
        }
        // The Unit key starts these collectors once per entry into the ready branch, and they are
        // cancelled when this composable leaves the composition.
        LaunchedEffect(Unit) {
            wsEventDispatcherViewModel.dispatchEvents(navController, navigateBack)
        }
        LaunchedEffect(Unit) {
            wsEventDispatcherViewModel.observeNotifications(context)
        }
    } else {
        activeCall = null
        remoteVideoUid = null
    }

    val focusManager = LocalFocusManager.current
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route

    Box(
        Modifier
            .fillMaxSize()
            .pointerInput(Unit) { detectTapGestures(onTap = { focusManager.clearFocus() }) }
    ) {
        // The non-null assertion holds because of the early return above.
        NavHost(
            navController = navController,
            startDestination = persistedAuthJson!!,
            modifier = Modifier.fillMaxSize(),
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None },
            popEnterTransition = { EnterTransition.None },
            popExitTransition = { ExitTransition.None },
        ) {
            appDestinations(
                navAuthViewModel = viewModel,
                coroutineScope = coroutineScope,
                navController = navController,
                authNoticeState = authNoticeState,
                showSplash = showSplash,
                isWsConnected = isWsConnected,
                onOpenConnectionSettings = onOpenConnectionSettings,
                onRetryConnection = onRetryConnection,
                navigateBack = navigateBack,
                hasPendingStartRoute = pendingStartRouteState,
                context = context,
                navigateToLogin = navigateToLogin,
            )
        }

        // The floating call panel is hidden on the call screen itself and on login.
        activeCall?.takeIf {
            // currentRoute is the registered pattern, not the filled-in route, so this string must
            // match the call destination's pattern exactly or the panel would also show over the
            // call screen.
            currentRoute != "call/{callId}/{targetUserId}/{isVideo}/{isIncoming}?callerName={callerName}&token={token}&channel={channel}" &&
                currentRoute != "login"
        }?.let { entry ->
            if (entry.isVideo) {
                // launchSingleTop keeps a tap on the panel from stacking a second call screen when
                // that destination is already on top.
                ActiveVideoCallEntryBar(
                    entry = entry,
                    remoteVideoUid = remoteVideoUid,
                    onEndCall = { callId, isIncoming -> onEndCall(callId, isIncoming) },
                    onReturnToCall = {
                        navController.navigate(
                            buildCallRoute(entry)
                        ) { launchSingleTop = true }
                    },
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                ActiveCallEntryBar(
                    entry = entry,
                    onReturnToCall = {
                        navController.navigate(
                            buildCallRoute(entry)
                        ) { launchSingleTop = true }
                    },
                    modifier = Modifier.fillMaxSize()
                )
            }
        }

        // Dismissing only clears the flag, while the other callback also clears it and opens
        // login.
        if (refreshShellNonce) {
            AuthNoticeDialog(
                authScreenToOpen,
                { refreshShellNonce = false },
                { _ ->
                    refreshShellNonce = false
                    navController.navigate("login")
                },
            )
        }

        // If the route is already the start destination, it is not navigated to again, but the
        // pending flag is still cleared; for example, selectedItem "profile" with start "home"
        // navigates to "profile". A null selectedItem returns early and leaves the flag as it is.
        LaunchedEffect(navigationRequestId, selectedItem, persistedAuthJson) {
            val route = selectedItem ?: return@LaunchedEffect
            if (route != persistedAuthJson) {
                navController.navigate(route) { launchSingleTop = true }
            }
            hasPendingStartRoute = false
        }
    }
}

/**
 * The route compared here is the destination pattern, and the RESUMED check means only a fully
 * shown top entry is popped; after one pop the new top no longer matches, so a second call does
 * nothing.
 */
fun popIfCurrentRoute(
    navController: NavHostController,
    expectedRoute: String,
) {
    navController.currentBackStackEntry?.let { entry ->
        if (entry.destination.route == expectedRoute &&
            entry.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            navController.popBackStack()
        }
    }
}

/**
 * A dark 110×204 dp panel: dragging moves it, tapping it returns to the call, and the red dot at
 * the top right ends the call with the entry's callId and isIncoming.
 */
@Composable
fun ActiveVideoCallEntryBar(
    entry: ActiveCallEntry,
    remoteVideoUid: Int?,
    onEndCall: (Long, Boolean) -> Unit,
    onReturnToCall: () -> Unit,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    val panelShape = RoundedCornerShape(9.dp)
    val panelColor = Color(0xFF1A1A2E)

    val panelWidthPx = with(density) { 110.dp.toPx() }
    val panelHeightPx = with(density) { 204.dp.toPx() }
    val horizontalMarginPx = with(density) { 20.dp.toPx() }
    val verticalMarginPx = with(density) { 13.dp.toPx() }

    val statusBarPx = WindowInsets.statusBars.getTop(density)
    val navigationBarPx = WindowInsets.navigationBars.getBottom(density)

    // Unlike the offset, the measured size is not keyed to the call, and it stays Zero until
    // onSizeChanged first reports.
    val containerSize = remember { mutableStateOf(IntSize.Zero) }
    // Panel position and first-show flag start over for each call.
    val panelOffset = remember(entry.callId) { mutableStateOf(Offset.Zero) }
    val hasInitialized = remember(entry.callId) { mutableStateOf(false) }

    val minLeft = horizontalMarginPx
    val minTop = statusBarPx.toFloat()
    // coerceIn throws when min exceeds max, so both maxima are floored at their minimum; at 1080
    // px width and density 2.625, maxLeft = 1080 − 288.75 − 52.5 = 738.75.
    val maxLeft = (containerSize.value.width - panelWidthPx - horizontalMarginPx).coerceAtLeast(minLeft)
    // The bottom limit keeps the panel above the navigation bar but adds no margin there, whereas
    // the top default adds one.
    val maxTop = (containerSize.value.height - navigationBarPx - panelHeightPx).coerceAtLeast(minTop)

    LaunchedEffect(entry.callId, containerSize.value, minLeft, maxLeft, minTop, maxTop) {
        // Until the box is measured, the bounds would come from a zero size, so placement waits.
        if (containerSize.value == IntSize.Zero) return@LaunchedEffect
        val defaultLeft = maxLeft
        val defaultTop = (minTop + verticalMarginPx).coerceAtMost(maxTop)

        // The first run puts the panel at the top right, and later runs keep where the user
        // dragged it and pull it back inside changed bounds.
        if (!hasInitialized.value) {
            panelOffset.value = Offset(defaultLeft, defaultTop)
            hasInitialized.value = true
        } else {
            val currentOffset = panelOffset.value
            panelOffset.value = Offset(
                x = currentOffset.x.coerceIn(minLeft, maxLeft),
                y = currentOffset.y.coerceIn(minTop, maxTop)
            )
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .onSizeChanged { containerSize.value = it }
    ) {
        // The panel is not drawn until it has a position, so it never appears first at 0,0.
        if (hasInitialized.value) {
            Surface(
                modifier = Modifier
                    .offset {
                        // The offset lambda reads the state during placement, so dragging moves
                        // the panel without recomposing its content.
                        androidx.compose.ui.unit.IntOffset(
                            panelOffset.value.x.roundToInt(),
                            panelOffset.value.y.roundToInt()
                        )
                    }
                    .size(width = 110.dp, height = 204.dp),
                shape = panelShape,
                color = panelColor,
                shadowElevation = 4.dp,
            ) {
                // The pointer keys restart the drag detector when the bounds change, so the
                // handler uses the current maxLeft and maxTop.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(panelShape)
                        .pointerInput(entry.callId, maxLeft, maxTop) {
                            detectDragGestures { change, dragAmount ->
                                val nextX = (panelOffset.value.x + dragAmount.x).coerceIn(minLeft, maxLeft)
                                val nextY = (panelOffset.value.y + dragAmount.y).coerceIn(minTop, maxTop)
                                panelOffset.value = Offset(nextX, nextY)
                                // Consuming the movement marks it as handled for the other pointer
                                // handlers on this element.
                                change.consume()
                            }
                        }
                        .clickable(onClick = onReturnToCall)
                ) {
                    // Its own innermost clickable takes the tap, so tapping the red dot ends the
                    // call instead of returning to it.
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(6.dp)
                            .size(22.dp)
                            .clip(CircleShape)
                            .background(Color.Red)
                            .clickable { onEndCall(entry.callId, entry.isIncoming) }
                    )
                }
            }
        }
    }
}

/**
 * A white 65×66 dp panel shows the time since the call connected and returns to the call when
 * tapped; it has no end-call control.
 */
@Composable
fun ActiveCallEntryBar(
    entry: ActiveCallEntry,
    onReturnToCall: () -> Unit,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    val panelWidthPx = with(density) { 65.dp.toPx() }
    val panelHeightPx = with(density) { 66.dp.toPx() }
    val horizontalMarginPx = with(density) { 12.dp.toPx() }

    val statusBarPx = WindowInsets.statusBars.getTop(density)
    val navigationBarPx = WindowInsets.navigationBars.getBottom(density)

    val containerSize = remember { mutableStateOf(IntSize.Zero) }
    val panelOffset = remember(entry.callId) { mutableStateOf(Offset.Zero) }
    val hasInitialized = remember(entry.callId) { mutableStateOf(false) }

    val connectedAtMillis = entry.connectedAtMillis
    // The clock is reset for each call, and the loop ticks once a second until the keys change or
    // the panel leaves the composition, which cancels the effect.
    val nowMillis = remember(entry.callId) { mutableStateOf(System.currentTimeMillis()) }
    LaunchedEffect(entry.callId, connectedAtMillis) {
        while (true) {
            nowMillis.value = System.currentTimeMillis()
            delay(1000L)
        }
    }
    // A null connect time shows 00:00, and negative differences are clamped; 125 400 ms gives 125
    // s, shown as "02:05", and 6000 s gives "100:00".
    val elapsedSeconds = entry.connectedAtMillis
        ?.let { ((nowMillis.value - it) / 1000L).coerceAtLeast(0L) }
        ?: 0L
    val timerText = "%02d:%02d".format(elapsedSeconds / 60, elapsedSeconds % 60)

    // Unlike the video panel, this one may touch both side edges, and its horizontal margin is
    // used only as the top spacing below.
    val minLeft = 0f
    val minTop = statusBarPx.toFloat()
    val maxLeft = (containerSize.value.width - panelWidthPx).coerceAtLeast(minLeft)
    val maxTop = (containerSize.value.height - navigationBarPx - panelHeightPx).coerceAtLeast(minTop)

    LaunchedEffect(entry.callId, containerSize.value, maxLeft, minTop, maxTop) {
        if (containerSize.value == IntSize.Zero) return@LaunchedEffect
        val defaultLeft = maxLeft
        val defaultTop = (minTop + horizontalMarginPx).coerceAtMost(maxTop)

        if (!hasInitialized.value) {
            panelOffset.value = Offset(defaultLeft, defaultTop)
            hasInitialized.value = true
        } else {
            val currentOffset = panelOffset.value
            panelOffset.value = Offset(
                x = currentOffset.x.coerceIn(minLeft, maxLeft),
                y = currentOffset.y.coerceIn(minTop, maxTop)
            )
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .onSizeChanged { containerSize.value = it }
    ) {
        if (hasInitialized.value) {
            // Here the drag and click modifiers are on the Surface itself, so the whole panel
            // responds to both.
            Surface(
                modifier = Modifier
                    .offset {
                        androidx.compose.ui.unit.IntOffset(
                            panelOffset.value.x.roundToInt(),
                            panelOffset.value.y.roundToInt(),
                        )
                    }
                    .size(width = 65.dp, height = 66.dp)
                    .pointerInput(entry.callId, maxLeft, maxTop) {
                        detectDragGestures { change, dragAmount ->
                            val nextX = (panelOffset.value.x + dragAmount.x).coerceIn(minLeft, maxLeft)
                            val nextY = (panelOffset.value.y + dragAmount.y).coerceIn(minTop, maxTop)
                            panelOffset.value = Offset(nextX, nextY)
                            change.consume()
                        }
                    }
                    .clickable(onClick = onReturnToCall),
                shape = RoundedCornerShape(13.dp),
                color = Color.White,
                shadowElevation = 4.dp,
            ) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = timerText
                    )
                }
            }
        }
    }
}

/**
 * Uri.encode escapes the query values, so a name such as "A&B" becomes "A%26B" and cannot split
 * the query, while the id and boolean path segments are inserted as they are.
 */
fun buildCallRoute(entry: ActiveCallEntry): String {
    val encodedName = Uri.encode(entry.peerName)
    val encodedToken = Uri.encode(entry.token)
    val encodedChannel = Uri.encode(entry.channel)
    return "call/${entry.callId}/${entry.peerUserId}/${entry.isVideo}/${entry.isIncoming}" +
        "?callerName=$encodedName&token=$encodedToken&channel=$encodedChannel"
}
