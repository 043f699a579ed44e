/*
 * Renders the in-call screen for audio and video calls from the state exposed by CallViewModel,
 * and passes user actions back to that view model. CallScreen collects the UI state and asks for
 * microphone permission, plus camera permission for video calls. It starts the call once
 * permissions are granted, navigates back when the phase reaches ENDED, and keeps the display
 * awake while shown. It then picks the video or the audio layout. Actions that need permissions go
 * through ensureCallPermissions, which runs them at once if everything is granted and otherwise
 * starts the permission flow. The video layout chooses which stream fills the screen and which
 * sits in a small corner window, and shows a frozen frame over the local preview while the camera
 * is off.
 */
package app.call.ui

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.view.TextureView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.VideocamOff
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import app.fraud.ui.AppConfirmDialog
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.garvira.zone.app.presentation.call.CallViewModel
import com.garvira.zone.app.util.PermissionPurposeHelper

/**
 * Entry composable for the call route; the opt-in is needed because the accompanist permission
 * APIs used here are marked experimental.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun CallScreen(
    onNavigateBack: () -> Unit,
    viewModel: CallViewModel = hiltViewModel()
) {
    // The State object is kept as well as the delegated value so ensureCallPermissions can read
    // uiState.value when a click or effect actually runs, and so see the current isVideo instead
    // of a value captured earlier.
    val uiState = viewModel.uiState.collectAsState()
    val state by uiState

    // Set only by a back press while RINGING; the dialog's confirm and dismiss both clear it
    // again.
    var showRejectDialog by remember { mutableStateOf(false) }

    // Request permissions
    val permissions = buildList {
        // The microphone is always requested; the camera is added only for video calls, so an
        // audio call asks for one permission and a video call for two.
        add(Manifest.permission.RECORD_AUDIO)
        if (state.isVideo) {
            add(Manifest.permission.CAMERA)
        }
    }

    // allPermissionsGranted on this state is true only when every permission in the list is
    // granted, so a video call is not started until both microphone and camera are allowed.
    val permissionsState = rememberMultiplePermissionsState(permissions)

    // The host view supplies both the Context for the permission helper and the keepScreenOn flag
    // toggled below.
    val view = LocalView.current
    val context = view.context

    // Request permissions on first composition
    LaunchedEffect(Unit) {
        // Runs once when the screen enters composition. The onGranted action is empty, so if
        // permissions are already granted nothing happens here and the effect below starts the
        // call.
        ensureCallPermissions(permissionsState, context, uiState, onGranted = {})
    }

    // Start the call once the permissions are granted
    LaunchedEffect(permissionsState.allPermissionsGranted, state.isIncoming) {
        // Keyed on the grant flag and the call direction, so this reruns when permissions flip to
        // granted or isIncoming changes. It calls onPermissionsGranted again on each such change
        // while permissions are granted.
        if (permissionsState.allPermissionsGranted) {
            viewModel.onPermissionsGranted(state.isIncoming)
        }
    }

    // Navigate back when call ends
    LaunchedEffect(state.phase) {
        // Keyed on phase, so the check runs on each phase change and leaves the screen the first
        // time the phase becomes ENDED.
        if (state.phase == CallStatus.ENDED) {
            onNavigateBack()
        }
    }

    // Disabled once the call has ENDED, because navigation is already triggered then. While
    // RINGING, back opens the reject confirmation instead of leaving. In other phases it only
    // navigates back and does not end the call itself.
    BackHandler(enabled = state.phase != CallStatus.ENDED) {
        if (state.phase == CallStatus.RINGING) {
            showRejectDialog = true
        } else {
            onNavigateBack()
        }
    }

    // Confirm rejects through the view model and then hides the dialog; dismiss only hides it and
    // leaves the incoming call ringing.
    if (showRejectDialog) {
        AppConfirmDialog(
            title = "拒绝来电？",
            message = "关闭来电页面将拒绝本次来电。",
            onConfirm = {
                viewModel.rejectCall()
                showRejectDialog = false
            },
            onDismiss = { showRejectDialog = false },
            confirmText = "拒绝",
            dismissText = "留在通话"
        )
    }

    // Tells the view model the screen is gone whenever CallScreen leaves composition, whatever the
    // route taken: the back arrow, a back press or the navigation on ENDED.
    DisposableEffect(Unit) {
        onDispose { viewModel.onScreenDisposed() }
    }

    // Keep the screen on while the call screen is shown
    DisposableEffect(Unit) {
        // Set on the host view and cleared in onDispose, so the keep-awake flag lasts only as long
        // as this screen is composed.
        view.keepScreenOn = true
        onDispose { view.keepScreenOn = false }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF1A1A2E))
    ) {
        // The video layout is used only while the call has not ENDED. An ended video call falls
        // through to the audio layout, which shows the ended status text and no buttons.
        if (state.isVideo && state.phase != CallStatus.ENDED) {
            // Mute, camera, camera-switch and accept are wrapped in ensureCallPermissions. Speaker
            // and hang-up are wired straight to the view model inside the layouts and are not
            // gated.
            VideoCallLayout(
                state = state,
                viewModel = viewModel,
                onToggleMute = {
                    ensureCallPermissions(permissionsState, context, uiState) { viewModel.toggleMute() }
                },
                onCameraToggle = { off ->
                    ensureCallPermissions(permissionsState, context, uiState) { viewModel.setCameraOff(off) }
                },
                onSwitchCamera = {
                    ensureCallPermissions(permissionsState, context, uiState) { viewModel.switchCamera() }
                },
                onAccept = {
                    ensureCallPermissions(permissionsState, context, uiState) { viewModel.acceptIncomingCall() }
                },
                onBack = onNavigateBack
            )
        } else {
            // Serves audio calls in every phase and video calls once they have ENDED; only mute
            // and accept are permission-gated here.
            AudioCallLayout(
                state = state,
                viewModel = viewModel,
                onToggleMute = {
                    ensureCallPermissions(permissionsState, context, uiState) { viewModel.toggleMute() }
                },
                onAccept = {
                    ensureCallPermissions(permissionsState, context, uiState) { viewModel.acceptIncomingCall() }
                },
                onBack = onNavigateBack
            )
        }
    }
}

/**
 * Layout: a top bar with back arrow and timer appears only while connected; a centred avatar
 * block, name, status and optional error sit near the top; a bottom button row depends on the
 * phase.
 */
@Composable
fun AudioCallLayout(
    state: CallUiState,
    viewModel: CallViewModel,
    onToggleMute: () -> Unit,
    onAccept: () -> Unit,
    onBack: () -> Unit
) {
    val isConnected = state.phase == CallStatus.CONNECTED

    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        if (isConnected) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
            ) {
                // Goes back through onBack only; leaving this way does not call endCall.
                IconButton(
                    onClick = onBack,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(start = 20.dp, top = 16.5.dp)
                        .size(40.dp)
                ) {
                    Icon(Icons.Default.Call, contentDescription = null)
                }

                // callDuration is treated as seconds by formatCallDuration, e.g. 75 renders as
                // 01:15.
                Text(
                    text = formatCallDuration(state.callDuration),
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 19.dp),
                    color = Color.White,
                    fontSize = 16.sp,
                    lineHeight = 20.sp
                )

            }
        }

        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 200.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Empty rounded surface used as an avatar placeholder; it has no content.
            Surface(
                modifier = Modifier.size(100.dp),
                shape = RoundedCornerShape(8.dp),
                color = Color(0xFF374151)
            ) {}

            Spacer(modifier = Modifier.height(12.5.dp))

            Text(
                text = state.callerName,
                color = Color.White,
                fontSize = 21.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 27.sp,
                maxLines = 1
            )

            Spacer(modifier = Modifier.height(7.5.dp))

            Text(
                text = callStatusText(state),
                color = Color.White.copy(alpha = 0.72f),
                fontSize = 14.sp,
                lineHeight = 20.sp,
                maxLines = 1
            )

            // The error text is added below the status only when non-null and wraps to at most two
            // lines.
            state.error?.let {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = it,
                    color = Color(0xFFEF4444),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp,
                    maxLines = 2
                )
            }
        }

        // Every CallStatus value is listed; IDLE, CONNECTING and ENDED show no buttons.
        when (state.phase) {
            CallStatus.RINGING -> {
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .padding(start = 42.5.dp, end = 42.5.dp, bottom = 70.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Declining here calls endCall directly with no confirmation, unlike the back
                    // press, which goes through the dialog and rejectCall.
                    AudioCallActionButton(
                        icon = Icons.Default.CallEnd,
                        label = "挂断",
                        containerColor = Color(0xFFFF3B4D),
                        contentColor = Color.White,
                        onClick = viewModel::endCall
                    )
                    // Accept goes through ensureCallPermissions; if permissions are missing the
                    // tap only starts the permission flow and does not accept.
                    AudioCallActionButton(
                        icon = Icons.Default.Call,
                        label = "接听",
                        containerColor = Color(0xFF20D51C),
                        contentColor = Color.White,
                        onClick = onAccept
                    )
                }
            }
            // Outgoing and connected calls share one row: mute (permission-gated), hang up, and
            // speaker (not gated).
            CallStatus.CALLING, CallStatus.CONNECTED -> {
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .width(285.dp)
                        .padding(bottom = 70.dp),
                    horizontalArrangement = Arrangement.spacedBy(45.dp)
                ) {
                    AudioCallActionButton(
                        icon = if (state.isMuted) Icons.Default.MicOff else Icons.Default.Mic,
                        label = if (state.isMuted) "麦克风已关" else "麦克风已开",
                        containerColor = Color.White,
                        contentColor = Color(0xFF111111),
                        onClick = onToggleMute
                    )
                    AudioCallActionButton(
                        icon = Icons.Default.CallEnd,
                        label = "挂断",
                        containerColor = Color(0xFFFF3B4D),
                        contentColor = Color.White,
                        onClick = viewModel::endCall
                    )
                    AudioCallActionButton(
                        icon = if (state.isSpeakerOn) Icons.Default.VolumeUp else Icons.Default.VolumeOff,
                        label = if (state.isSpeakerOn) "扬声器已开" else "扬声器已关",
                        containerColor = Color.White,
                        contentColor = Color(0xFF111111),
                        onClick = viewModel::toggleSpeakerphone
                    )
                }
            }
            CallStatus.IDLE, CallStatus.CONNECTING, CallStatus.ENDED -> {}
        }
    }
}

/**
 * Stacks, in drawing order, a full-screen video layer, caller info, a corner window for the other
 * stream, the top bar, an error line and two rows of controls, all inside one Box.
 */
@Composable
fun VideoCallLayout(
    state: CallUiState,
    viewModel: CallViewModel,
    onToggleMute: () -> Unit,
    onCameraToggle: (Boolean) -> Unit,
    onSwitchCamera: () -> Unit,
    onAccept: () -> Unit,
    onBack: () -> Unit
) {
    val isRinging = state.phase == CallStatus.RINGING
    val isCalling = state.phase == CallStatus.CALLING
    val isConnected = state.phase == CallStatus.CONNECTED
    val remoteUid = state.remoteUid
    // True only for a connected call with a known remote uid, which is also exactly when the
    // corner window is shown; it enables tapping that window to swap streams.
    val isAutoSwapped = isConnected && remoteUid != null
    // Bitmap drawn over the local preview while the camera is off; it may be null, in which case a
    // placeholder icon is shown.
    val localMirrorFrame by viewModel.localFrozenFrame.collectAsState()
    var localPreviewView by remember { mutableStateOf<TextureView?>(null) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF1A1A2E))
    ) {
        // Branches are checked in order: ringing gets a plain background; calling gets the local
        // preview; connected and swapped gets local full screen; connected with a remote uid gets
        // remote full screen; anything else gets the local preview. For example, CONNECTED,
        // remoteUid 42 and not swapped shows remote video full screen and local video in the
        // corner.
        when {
            isRinging -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0xFF1A1A2E))
                )
            }
            isCalling -> {
                // Each branch has its own key, so switching branches disposes the old AndroidView.
                // The factory then runs again, creating a fresh TextureView and calling setup for
                // it; the factory does not rerun on ordinary recomposition.
                key("local-video-calling") {
                    AndroidView(
                        factory = { ctx ->
                            TextureView(ctx).also { view ->
                                localPreviewView = view
                                // Each newly created TextureView is handed to the view model as
                                // the local preview target.
                                viewModel.setupLocalPreview(view)
                            }
                        },
                        modifier = Modifier.fillMaxSize()
                    )
                    // Declared after the AndroidView, so when the camera is off the frozen frame
                    // or placeholder is drawn on top of the live preview.
                    FrozenLocalVideoFrame(
                        visible = state.isCameraOff,
                        bitmap = localMirrorFrame
                    )
                }
            }
            // Connected with the swap flag set puts local video full screen even if no remote uid
            // is known yet.
            isConnected && state.isVideoSwapped -> {
                key("local-video-full") {
                    Box(modifier = Modifier.fillMaxSize()) {
                        AndroidView(
                            factory = { ctx ->
                                TextureView(ctx).also { view ->
                                    localPreviewView = view
                                    viewModel.setupLocalPreview(view)
                                }
                            },
                            modifier = Modifier.fillMaxSize()
                        )
                        FrozenLocalVideoFrame(
                            visible = state.isCameraOff,
                            bitmap = localMirrorFrame
                        )
                    }
                }
            }
            isConnected && remoteUid != null -> {
                // The key includes the remote uid, so a different remote user recreates the
                // TextureView and calls setupRemoteVideo with the new uid. remoteUid is a local
                // val, so it is smart-cast to non-null inside this branch.
                key("remote-video-full-$remoteUid") {
                    AndroidView(
                        factory = { ctx ->
                            TextureView(ctx).also { view ->
                                viewModel.setupRemoteVideo(view, remoteUid)
                            }
                        },
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
            else -> {
                // Also covers a connected call whose remote uid is still null, as well as IDLE,
                // CONNECTING and ENDED.
                key("local-video-waiting") {
                    Box(modifier = Modifier.fillMaxSize()) {
                        AndroidView(
                            factory = { ctx ->
                                TextureView(ctx).also { view ->
                                    localPreviewView = view
                                    viewModel.setupLocalPreview(view)
                                }
                            },
                            modifier = Modifier.fillMaxSize()
                        )
                        FrozenLocalVideoFrame(
                            visible = state.isCameraOff,
                            bitmap = localMirrorFrame
                        )
                    }
                }
            }
        }

        // Caller info overlays the video only before the call connects.
        if (isRinging || isCalling) {
            Column(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 200.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Surface(
                    modifier = Modifier.size(100.dp),
                    shape = RoundedCornerShape(8.dp),
                    color = Color(0xFF374151)
                ) {}

                Spacer(modifier = Modifier.height(12.5.dp))

                Text(
                    text = state.callerName,
                    color = Color.White,
                    fontSize = 21.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 27.sp,
                    maxLines = 1
                )

                Spacer(modifier = Modifier.height(7.5.dp))

                Text(
                    text = callStatusText(state),
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    maxLines = 1
                )
            }
        }

        // Picture-in-picture window, tapping it swaps the local and remote video
        if (isConnected && remoteUid != null) {
            // Fixed 110×204 dp window in the top-right corner. It shows whichever stream is not
            // full screen, and tapping it asks the view model to flip isVideoSwapped.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .statusBarsPadding()
                    .padding(top = 51.dp, end = 13.dp)
                    .size(110.dp, 204.dp)
                    .clip(RoundedCornerShape(9.dp))
                    .background(Color(0xFF374151))
                    .clickable(enabled = isAutoSwapped, onClick = { viewModel.toggleVideoSwap() })
            ) {
                // Swapped means remote video goes here and local video fills the screen, matching
                // the full-screen branch above.
                if (state.isVideoSwapped) {
                    // Keys differ from the full-screen keys, so moving a stream between full
                    // screen and this window builds a new TextureView and repeats the setup call.
                    key("remote-video-pip-$remoteUid") {
                        AndroidView(
                            factory = { ctx ->
                                TextureView(ctx).also { view ->
                                    viewModel.setupRemoteVideo(view, remoteUid)
                                }
                            },
                            modifier = Modifier.fillMaxSize()
                        )
                    }
                } else {
                    key("local-video-pip") {
                        Box(modifier = Modifier.fillMaxSize()) {
                            AndroidView(
                                factory = { ctx ->
                                    TextureView(ctx).also { view ->
                                        localPreviewView = view
                                        viewModel.setupLocalPreview(view)
                                    }
                                },
                                modifier = Modifier.fillMaxSize()
                            )
                            FrozenLocalVideoFrame(
                                visible = state.isCameraOff,
                                bitmap = localMirrorFrame
                            )
                        }
                    }
                }
            }
        }

        // Shown only while connected: a back arrow that leaves without hanging up, and the running
        // call timer.
        if (isConnected) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
            ) {
                IconButton(
                    onClick = onBack,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(start = 20.dp, top = 16.5.dp)
                        .size(40.dp)
                ) {
                    Icon(Icons.Default.Call, contentDescription = null)
                }

                Text(
                    text = formatCallDuration(state.callDuration),
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 19.dp),
                    color = Color.White,
                    fontSize = 16.sp,
                    lineHeight = 20.sp
                )
            }
        }

        // While connected the error sits just under the timer at 60 dp; otherwise it is placed at
        // 340 dp from the top.
        state.error?.let {
            Text(
                text = it,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = if (isConnected) 60.dp else 340.dp),
                color = Color(0xFFEF4444),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
            )
        }

        // Control buttons
        if (isRinging || isCalling || isConnected) {
            // Two rows of controls, shown only while ringing, calling or connected: media toggles
            // first, then call actions chosen by phase.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 70.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier.width(285.dp),
                    horizontalArrangement = Arrangement.spacedBy(45.dp)
                ) {
                    // Mute is permission-gated through onToggleMute; speaker below calls the view
                    // model directly.
                    AudioCallActionButton(
                        icon = if (state.isMuted) Icons.Default.MicOff else Icons.Default.Mic,
                        label = if (state.isMuted) "麦克风已关" else "麦克风已开",
                        containerColor = Color.White,
                        contentColor = Color.Black,
                        onClick = onToggleMute
                    )
                    AudioCallActionButton(
                        icon = if (state.isSpeakerOn) Icons.Default.VolumeUp else Icons.Default.VolumeOff,
                        label = if (state.isSpeakerOn) "扬声器已开" else "扬声器已关",
                        containerColor = Color.White,
                        contentColor = Color.Black,
                        onClick = viewModel::toggleSpeakerphone
                    )
                    AudioCallActionButton(
                        icon = if (state.isCameraOff) Icons.Default.VideocamOff else Icons.Default.Videocam,
                        label = if (state.isCameraOff) "摄像头已关" else "摄像头已开",
                        containerColor = Color.White,
                        contentColor = Color.Black,
                        onClick = { onCameraToggle(!state.isCameraOff) }
                    )
                }

                Spacer(modifier = Modifier.height(24.dp))

                // Every phase is listed; IDLE, CONNECTING and ENDED add nothing after the spacer.
                when (state.phase) {
                    CallStatus.RINGING -> {
                        Row(
                            modifier = Modifier.width(175.dp),
                            horizontalArrangement = Arrangement.spacedBy(45.dp)
                        ) {
                            // As in the audio layout, declining an incoming call uses endCall with
                            // no confirmation.
                            AudioCallActionButton(
                                icon = Icons.Default.CallEnd,
                                label = "挂断",
                                containerColor = Color(0xFFFF3B4D),
                                contentColor = Color.White,
                                onClick = viewModel::endCall
                            )
                            AudioCallActionButton(
                                icon = Icons.Default.Call,
                                label = "接听",
                                containerColor = Color(0xFF20D51C),
                                contentColor = Color.White,
                                onClick = onAccept
                            )
                        }
                    }
                    CallStatus.CALLING, CallStatus.CONNECTED -> {
                        Row(
                            modifier = Modifier.width(175.dp),
                            horizontalArrangement = Arrangement.spacedBy(45.dp)
                        ) {
                            AudioCallActionButton(
                                icon = Icons.Default.CallEnd,
                                label = "挂断",
                                containerColor = Color(0xFFFF3B4D),
                                contentColor = Color.White,
                                onClick = viewModel::endCall
                            )
                            // Camera switch is permission-gated and uses the Refresh icon; it
                            // appears only for outgoing or connected calls, not while ringing.
                            AudioCallActionButton(
                                icon = Icons.Default.Refresh,
                                label = "切换镜头",
                                containerColor = Color(0xFF222222),
                                contentColor = Color.White,
                                onClick = onSwitchCamera
                            )
                        }
                    }
                    CallStatus.IDLE, CallStatus.CONNECTING, CallStatus.ENDED -> {}
                }
            }
        }

    }
}

/**
 * Shared button for both layouts: a 65 dp circle of containerColor with a tinted icon, and the
 * label below it. The label also serves as the icon's content description.
 */
@Composable
fun AudioCallActionButton(
    icon: ImageVector,
    label: String,
    containerColor: Color,
    contentColor: Color,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier.width(65.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        IconButton(
            onClick = onClick,
            modifier = Modifier
                .size(65.dp)
                .background(containerColor, shape = CircleShape)
        ) {
            Icon(
                imageVector = icon,
                contentDescription = label,
                tint = contentColor
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        // Unbounded width lets a label wider than the 65 dp column spill past it on a single line
        // instead of wrapping.
        Text(
            text = label,
            modifier = Modifier
                .wrapContentWidth(unbounded = true),
            color = Color.White.copy(alpha = 0.9f),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 18.sp,
            maxLines = 1
        )
    }
}

/**
 * Splits seconds into whole minutes and remaining seconds with no hours field, e.g. 125 gives
 * 02:05, 3600 gives 60:00 and 6000 gives 100:00.
 */
fun formatCallDuration(seconds: Int): String {
    val mins = seconds / 60
    val secs = seconds % 60
    return "%02d:%02d".format(mins, secs)
}

/**
 * Status line for the caller block. CALLING shows a waiting-for-acceptance text only on outgoing
 * calls; on incoming calls CALLING shows the same connecting text as IDLE and CONNECTING.
 */
fun callStatusText(state: CallUiState): String = when (state.phase) {
    CallStatus.CALLING -> if (!state.isIncoming) {
        if (state.isVideo) "正在等待对方接受视频邀请..." else "正在等待对方接受语音邀请..."
    } else {
        "连接中..."
    }
    CallStatus.RINGING -> if (state.isVideo) "对方邀请你视频通话..." else "对方邀请你语音通话..."
    CallStatus.IDLE, CallStatus.CONNECTING -> "连接中..."
    CallStatus.CONNECTED -> if (state.isVideo) "视频通话中" else "语音通话中"
    CallStatus.ENDED -> "通话结束"
}

/**
 * Not composable, so it can be called from click lambdas and from LaunchedEffect. If every
 * permission is granted, onGranted runs at once. Otherwise onGranted is not run at all: the helper
 * receives the permission list and purpose for the current call type, plus a lambda that launches
 * the system request. The user must repeat the action after granting, except call start, which the
 * grant effect in CallScreen handles.
 */
@OptIn(ExperimentalPermissionsApi::class)
fun ensureCallPermissions(
    permissionsState: MultiplePermissionsState,
    context: Context?,
    uiState: State<CallUiState>,
    onGranted: () -> Unit
) {
    if (permissionsState.allPermissionsGranted) {
        onGranted()
    } else {
        // context is nullable in the signature but asserted with !! on this path, so passing null
        // when permissions are missing throws.
        PermissionPurposeHelper.runWithPurposeIfMissing(
            context = context!!,
            permissions = PermissionPurposeHelper.callPermissions(uiState.value.isVideo),
            purpose = PermissionPurposeHelper.callPurpose(uiState.value.isVideo)
        ) {
            permissionsState.launchMultiplePermissionRequest()
        }
    }
}

/**
 * Draws nothing unless visible. With a bitmap it fills and crops to the parent; without one it
 * shows a grey box with a camera-off icon. It relies on being placed after the preview so it
 * covers it.
 */
@Composable
fun FrozenLocalVideoFrame(
    visible: Boolean,
    bitmap: Bitmap?
) {
    // Early return keeps the hidden case free of any layout node over the live preview.
    if (!visible) return

    // A null bitmap, for example before any frame has been captured, falls back to the placeholder
    // below.
    if (bitmap != null) {
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = "摄像头关闭画面",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    } else {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFF374151)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                Icons.Default.VideocamOff,
                contentDescription = "摄像头已关闭",
                modifier = Modifier.size(36.dp),
                tint = Color.White.copy(alpha = 0.8f)
            )
        }
    }
}
