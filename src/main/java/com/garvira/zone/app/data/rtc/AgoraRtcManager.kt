/*
 * Wraps one Agora RtcEngine so callers observe call state through flows instead of raw callbacks.
 * initialize creates and configures the engine, joinChannel picks audio-only or audio-video
 * options, and leaveChannel or destroy reset state again. SDK callbacks update remoteUid and push
 * one-off RtcEvent values into rtcEvents. Mute flags, the frozen frame and the weakly held local
 * view are shared by the channel and view methods and are cleared on leave and destroy. A local
 * view set before initialize is bound once the engine exists.
 */
package com.garvira.zone.app.data.rtc

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineConfig
import io.agora.rtc2.video.VideoCanvas
import io.agora.rtc2.video.VideoEncoderConfiguration
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import logging.AppLogger

/**
 * 封装 Agora RTC 引擎，提供 StateFlow 驱动的状态管理。
 * 在第一次通话前先 initialize(appId)。
 */
class AgoraRtcManager(
    private val context: Context
) {
    /**
     * Null until initialize succeeds and again after destroy; every engine call uses ?. so calls
     * made without an engine do nothing.
     */
    private var rtcEngine: RtcEngine? = null
    private var isInitialized = false

    // 本地音视频静音状态
    var isLocalAudioMuted = false
        private set

    var isLocalVideoMuted = false
        private set

    // 状态流
    private val _localFrozenFrame = MutableStateFlow<Bitmap?>(null)
    /**
     * Holds the still image passed to setLocalVideoMuted while video is muted, and null otherwise.
     */
    val localFrozenFrame = _localFrozenFrame.asStateFlow()

    private val _remoteUid = MutableStateFlow<Int?>(null)
    /**
     * Holds the last remote user to join; cleared only when that same uid goes offline, or on
     * leave or destroy.
     */
    val remoteUid = _remoteUid.asStateFlow()

    /** 一次性事件通道（发现对端加入、连接失败等）*/
    private val _rtcEvents = MutableSharedFlow<RtcEvent>(extraBufferCapacity = 16)
    /**
     * With no collector, emitted events are lost. With collectors, tryEmit returns false and drops
     * the event once 16 are waiting to be delivered.
     */
    val rtcEvents = _rtcEvents.asSharedFlow()

    // 内部 event handler，在回调线程发射
    private val rtcEventHandler = object : IRtcEngineEventHandler() {
        override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
            AppLogger.i("[AgoraRtc] onJoinChannelSuccess: channel=$channel uid=$uid")
            _rtcEvents.tryEmit(RtcEvent.JoinChannelSuccess(channel, uid))
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            AppLogger.i("[AgoraRtc] onUserJoined: uid=$uid")
            // A later join overwrites the stored uid, so only the most recent user is kept.
            _remoteUid.value = uid
            _rtcEvents.tryEmit(RtcEvent.RemoteUserJoined(uid))
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            AppLogger.i("[AgoraRtc] onUserOffline: uid=$uid reason=$reason")
            // Example: remoteUid is 42 and uid 7 leaves, so 42 stays; the offline event is still
            // emitted for 7.
            if (_remoteUid.value == uid) {
                _remoteUid.value = null
            }
            _rtcEvents.tryEmit(RtcEvent.RemoteUserOffline(uid, reason))
        }

        override fun onError(err: Int) {
            AppLogger.e("[AgoraRtc] onError: $err")
            _rtcEvents.tryEmit(RtcEvent.Error(err))
        }

        override fun onTokenPrivilegeWillExpire(token: String) {
            AppLogger.w("[AgoraRtc] Token will expire soon")
            _rtcEvents.tryEmit(RtcEvent.TokenPrivilegeWillExpire(token))
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            AppLogger.d("[AgoraRtc] onConnectionStateChanged: state=$state reason=$reason")
            _rtcEvents.tryEmit(RtcEvent.ConnectionStateChanged(state, reason))
        }

        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            _rtcEvents.tryEmit(RtcEvent.RemoteVideoStateChanged(uid, state))
        }
    }

    // ─────────────────────────────────────────────
    // 引擎初始化与销毁
    // ─────────────────────────────────────────────

    /**
     * 初始化 Agora RTC 引擎。可安全多次调用，后续调用为 no-op。
     * 未传 appContext 时使用构造时的 context。
     */
    @Throws(Exception::class)
    fun initialize(appId: String, appContext: Context? = null) {
        if (isInitialized) return
        val engineContext = appContext ?: context
        try {
            val engineConfig = RtcEngineConfig().apply {
                mContext = engineContext.applicationContext
                mAppId = appId
                mEventHandler = rtcEventHandler
            }
            rtcEngine = RtcEngine.create(engineConfig)
            setupEngine()
            isInitialized = true
            // Binds a view that setupLocalVideo stored while the engine was not ready, if that
            // view has not been collected.
            localVideoViewRef?.get()?.let { bindLocalVideo(it) }
            AppLogger.i("[AgoraRtc] Engine initialized with appId=${appId.take(8)}...")
        } catch (e: Exception) {
            // Resetting here lets a later initialize retry, since isInitialized stays false; the
            // exception is still rethrown to the caller.
            rtcEngine = null
            isInitialized = false
            AppLogger.e(e, "[AgoraRtc] Failed to initialize engine")
            throw e
        }
    }

    private fun setupEngine() {
        // Runs right after RtcEngine.create and before any channel join, fixing the encoder at
        // 640x360, 15 fps, adaptive orientation.
        rtcEngine?.apply {
            // 设置视频编码参数（640x360，15fps）
            setVideoEncoderConfiguration(
                VideoEncoderConfiguration(
                    VideoEncoderConfiguration.VD_640x360,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    0,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
                )
            )
            // 音频默认开启
            enableAudio()
        }
    }

    /** 销毁引擎 */
    fun destroy() {
        rtcEngine?.stopPreview()
        rtcEngine?.leaveChannel()
        // RtcEngine.destroy is static. The fields below are then reset so isReady turns false and
        // a fresh initialize can run.
        RtcEngine.destroy()
        rtcEngine = null
        isInitialized = false
        localVideoViewRef = null
        isLocalAudioMuted = false
        isLocalVideoMuted = false
        _remoteUid.value = null
        _localFrozenFrame.value = null
        AppLogger.i("[AgoraRtc] Engine destroyed")
    }

    val isReady: Boolean get() = isInitialized && rtcEngine != null

    // ─────────────────────────────────────────────
    // 频道操作
    // ─────────────────────────────────────────────

    /**
     * 加入频道。视频通话时打开摄像头。
     * 返回 0 表示成功。
     */
    fun joinChannel(token: String, channelId: String, uid: Int, isVideo: Boolean): Int {
        // Returns -7 without touching the engine when initialize has not succeeded; any other
        // non-zero result comes from the SDK.
        if (!isReady) {
            AppLogger.e("[AgoraRtc] Engine not initialized, cannot join channel")
            return -7
        }

        // isVideo drives both the video module and the options below. When it is false, no camera
        // track is published and remote video is not auto-subscribed, while audio is published and
        // subscribed either way.
        if (isVideo) {
            rtcEngine?.enableVideo()
        } else {
            rtcEngine?.disableVideo()
        }

        val channelOptions = ChannelMediaOptions().apply {
            channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION
            clientRoleType = Constants.CLIENT_ROLE_BROADCASTER
            autoSubscribeAudio = true
            autoSubscribeVideo = isVideo
            publishMicrophoneTrack = true
            publishCameraTrack = isVideo
        }

        val result = rtcEngine?.joinChannel(token, channelId, uid, channelOptions) ?: -1
        AppLogger.i("[AgoraRtc] joinChannel: channel=$channelId uid=$uid isVideo=$isVideo result=$result")

        if (result != 0) {
            AppLogger.e("[AgoraRtc] joinChannel failed with error code: $result")
        }

        return result
    }

    /**
     * 离开频道。
     */
    fun leaveChannel() {
        // Leaves the channel, stops the camera preview, detaches the local canvas by passing a
        // null view, then turns the video module off.
        rtcEngine?.apply {
            leaveChannel()
            stopPreview()
            setupLocalVideo(VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, 0))
            disableVideo()
        }
        // The engine is kept, so joinChannel works again without initialize; the local view must
        // be set up again because its reference is dropped here.
        localVideoViewRef = null
        _remoteUid.value = null
        _localFrozenFrame.value = null
        isLocalAudioMuted = false
        isLocalVideoMuted = false
        AppLogger.i("[AgoraRtc] leaveChannel and release camera")
    }

    /**
     * 更换 RTC Token
     */
    fun renewToken(token: String) {
        rtcEngine?.renewToken(token)
        AppLogger.i("[AgoraRtc] Token renewed")
    }

    // ─────────────────────────────────────────────
    // 音视频控制
    // ─────────────────────────────────────────────

    fun muteLocalAudio(mute: Boolean) {
        isLocalAudioMuted = mute
        rtcEngine?.muteLocalAudioStream(mute)
        AppLogger.d("[AgoraRtc] muteLocalAudio: $mute")
    }

    fun muteLocalVideo(mute: Boolean) {
        isLocalVideoMuted = mute
        rtcEngine?.muteLocalVideoStream(mute)
        AppLogger.d("[AgoraRtc] muteLocalVideo: $mute")
    }

    /** 遮关本地摄像头时的画面处理逻辑 */
    fun setLocalVideoMuted(muted: Boolean, frozenFrame: Bitmap? = null) {
        isLocalVideoMuted = muted
        // Unmuting always clears the frame, whatever frozenFrame is passed; muting without a frame
        // stores null.
        _localFrozenFrame.value = if (muted) frozenFrame else null
        rtcEngine?.muteLocalVideoStream(muted)
    }

    fun switchCamera() {
        rtcEngine?.switchCamera()
    }

    /**
     * 开关本地视频模块。
     */
    fun enableVideo(enable: Boolean) {
        if (enable) {
            rtcEngine?.enableVideo()
        } else {
            rtcEngine?.disableVideo()
        }
    }

    // ─────────────────────────────────────────────
    // 自适应视图设置
    // ─────────────────────────────────────────────

    /** 本地摄像头画面绑定的 View（弱引用）*/
    private var localVideoViewRef: WeakReference<View>? = null

    /** 绑定本地摄像头画面到给定 View。如果 Engine 还没初始化，会挂起等 Init 好后自动调用。*/
    fun setupLocalVideo(view: View) {
        // Stored before the readiness check so initialize can bind it later; the weak reference
        // lets the view be collected in the meantime.
        localVideoViewRef = WeakReference(view)
        if (!isReady) {
            AppLogger.d("[AgoraRtc] setupLocalVideo deferred until engine ready")
            return
        }
        bindLocalVideo(view)
    }

    private fun bindLocalVideo(view: View) {
        // Video is enabled before the canvas is attached and preview started, so binding a local
        // view also turns the video module on.
        rtcEngine?.enableVideo()
        rtcEngine?.setupLocalVideo(VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, 0))
        rtcEngine?.startPreview()
    }

    /**
     * 绑定远端用户画面
     * @param uid 远端用户 id。
     */
    fun setupRemoteVideo(uid: Int, view: View) {
        // The canvas carries the remote uid so the SDK knows whose stream to draw; there is no
        // readiness check, so before initialize this does nothing.
        rtcEngine?.setupRemoteVideo(VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid))
    }
}
