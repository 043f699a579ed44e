/*
 * Stand-in for Agora RTC SDK 4.x (io.agora.rtc2.RtcEngine). The real engine is built on native Android
 * libraries that cannot load in a JVM. This one keeps the engine's state (channel, uid, token, audio
 * and video switches, preview, mutes, camera, canvases) and reports joins, leaves and connection-state
 * changes to the event handler on its own callback thread, as the engine does; it sends and receives
 * no media. Invalid arguments are refused with the SDK's negative error codes; 0 means success.
 */
package io.agora.rtc2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

public class RtcEngine {

    // Channel names: under 64 bytes of letters, digits, space and these punctuation marks
    private static final Pattern CHANNEL_NAME = Pattern.compile("[a-zA-Z0-9 !#$%&()+\\-:;<=.>?@\\[\\]^_{}|~,]{1,63}");

    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final ExecutorService callbackThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "RtcEngine-callback");
        t.setDaemon(true);
        return t;
    });
    private final Random random = new Random();

    private boolean destroyed;
    private VideoEncoderConfiguration videoEncoderConfiguration;
    private boolean audioEnabled = true;
    private boolean videoEnabled;
    private boolean previewing;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean frontCamera = true;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();

    private String channelId;
    private int localUid;
    private String token;
    private ChannelMediaOptions mediaOptions;
    private long joinedAtMillis;

    private RtcEngine(RtcEngineConfig config) {
        this.handler = config.mEventHandler;
    }

    /** Creates the engine, or returns the one already created: one engine per app. */
    public static synchronized RtcEngine create(RtcEngineConfig config) throws Exception {
        if (config == null || config.mContext == null) {
            throw new IllegalArgumentException("RtcEngineConfig needs a context");
        }
        if (TextUtils.isEmpty(config.mAppId)) {
            throw new Exception("RtcEngine create failed: invalid app id, error " + Constants.ERR_INVALID_APP_ID);
        }
        if (instance == null) {
            instance = new RtcEngine(config);
        }
        return instance;
    }

    /** Destroys the engine; callbacks already queued are still delivered. */
    public static synchronized void destroy() {
        if (instance == null) {
            return;
        }
        synchronized (instance) {
            instance.destroyed = true;
            instance.channelId = null;
        }
        instance.callbackThread.shutdown();
        instance = null;
    }

    public synchronized int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        if (config == null || config.dimensions == null) return -Constants.ERR_INVALID_ARGUMENT;
        videoEncoderConfiguration = config;
        return 0;
    }

    public synchronized int enableAudio() {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        audioEnabled = true;
        return 0;
    }

    public synchronized int enableVideo() {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        videoEnabled = true;
        return 0;
    }

    public synchronized int disableVideo() {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        videoEnabled = false;
        return 0;
    }

    /**
     * Joins a channel. A uid of 0 lets the engine pick one, which onJoinChannelSuccess reports.
     * Joining again before leaving is rejected.
     */
    public synchronized int joinChannel(String token, String channelId, int uid, ChannelMediaOptions options) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        if (TextUtils.isEmpty(channelId) || options == null) return -Constants.ERR_INVALID_ARGUMENT;
        if (!CHANNEL_NAME.matcher(channelId).matches()) return -Constants.ERR_INVALID_CHANNEL_NAME;
        if (this.channelId != null) return -Constants.ERR_JOIN_CHANNEL_REJECTED;

        final int joinedUid = uid != 0 ? uid : 1 + random.nextInt(Integer.MAX_VALUE - 1);
        final long startedAt = System.currentTimeMillis();
        this.channelId = channelId;
        this.localUid = joinedUid;
        this.token = token;
        this.mediaOptions = options;
        this.joinedAtMillis = startedAt;
        post(() -> {
            handler.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTING, Constants.CONNECTION_CHANGED_CONNECTING);
            handler.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, Constants.CONNECTION_CHANGED_JOIN_SUCCESS);
            handler.onJoinChannelSuccess(channelId, joinedUid, (int) (System.currentTimeMillis() - startedAt));
        });
        return 0;
    }

    /** Leaves the current channel; without one there is nothing to report. */
    public synchronized int leaveChannel() {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        if (channelId == null) return 0;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAtMillis) / 1000);
        channelId = null;
        localUid = 0;
        token = null;
        mediaOptions = null;
        remoteCanvases.clear();
        post(() -> {
            handler.onLeaveChannel(stats);
            handler.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED, Constants.CONNECTION_CHANGED_LEAVE_CHANNEL);
        });
        return 0;
    }

    public synchronized int renewToken(String token) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        if (TextUtils.isEmpty(token)) return -Constants.ERR_INVALID_ARGUMENT;
        this.token = token;
        return 0;
    }

    public synchronized int startPreview() {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        previewing = true;
        return 0;
    }

    public synchronized int stopPreview() {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        previewing = false;
        return 0;
    }

    /** A canvas with a null view unbinds the local video. */
    public synchronized int setupLocalVideo(VideoCanvas canvas) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        if (canvas == null) return -Constants.ERR_INVALID_ARGUMENT;
        localCanvas = canvas.view != null ? canvas : null;
        return 0;
    }

    /** A canvas with a null view unbinds that remote user's video. */
    public synchronized int setupRemoteVideo(VideoCanvas canvas) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        if (canvas == null) return -Constants.ERR_INVALID_ARGUMENT;
        if (canvas.view != null) {
            remoteCanvases.put(canvas.uid, canvas);
        } else {
            remoteCanvases.remove(canvas.uid);
        }
        return 0;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        localAudioMuted = muted;
        return 0;
    }

    public synchronized int muteLocalVideoStream(boolean muted) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        localVideoMuted = muted;
        return 0;
    }

    /** Switches between the front and the rear camera. */
    public synchronized int switchCamera() {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        frontCamera = !frontCamera;
        return 0;
    }

    /**
     * Another client joins ({@code joined}) or leaves this engine's channel. Agora's channel service
     * reports these to the engine (onUserJoined, onUserOffline with the reason); the stand-in has no
     * channel service, so the other client (a test's peer) announces itself here. Returns whether
     * it was reported: nothing is while no engine is in that channel.
     */
    public static boolean remoteUser(String channelId, int uid, boolean joined, int reason) {
        final RtcEngine engine;
        synchronized (RtcEngine.class) {
            engine = instance;
        }
        if (engine == null) return false;
        synchronized (engine) {
            if (engine.destroyed || channelId == null || !channelId.equals(engine.channelId)) return false;
            engine.post(() -> {
                if (joined) engine.handler.onUserJoined(uid, 0);
                else engine.handler.onUserOffline(uid, reason);
            });
            return true;
        }
    }

    private void post(Runnable callback) {
        if (handler != null) {
            callbackThread.execute(callback);
        }
    }
}
