/*
 * Stand-in for Agora RTC SDK 4.x (io.agora.rtc2.ChannelMediaOptions): the options the app sets when
 * joining a channel. Unset options stay null, as in the SDK.
 */
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Integer channelProfile;
    public Integer clientRoleType;
    public Boolean autoSubscribeAudio;
    public Boolean autoSubscribeVideo;
    public Boolean publishMicrophoneTrack;
    public Boolean publishCameraTrack;
}
