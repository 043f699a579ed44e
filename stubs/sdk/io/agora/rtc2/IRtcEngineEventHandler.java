/*
 * Stand-in for Agora RTC SDK 4.x (io.agora.rtc2.IRtcEngineEventHandler): the engine's callbacks,
 * empty by default, overridden by the app. The stand-in RtcEngine reports joins, leaves and
 * connection-state changes; it carries no media and meets no remote users, so the remote-user,
 * remote-video and token-expiry callbacks are there to be overridden but are not raised by it.
 */
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onError(int err) {
    }

    public void onTokenPrivilegeWillExpire(String token) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }
}
