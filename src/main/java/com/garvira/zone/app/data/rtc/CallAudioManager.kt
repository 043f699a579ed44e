/*
 * Switches the device into voice-communication audio for a call and restores it afterwards. start
 * saves the current mode and requests transient audio focus for speech. It then enters
 * MODE_IN_COMMUNICATION and routes to the speaker for video or the earpiece for voice. stop
 * restores the saved mode, turns the speaker off and abandons the stored focus request. Calls to
 * start and stop need to be paired, since savedAudioMode only keeps the mode read by the latest
 * start.
 */
package com.garvira.zone.app.data.rtc

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import logging.AppLogger

/**
 * 通话时的音频管理器。负责：
 * - 切换通讯模式 (AudioManager.MODE_IN_COMMUNICATION)
 * - 请求音频焦点
 * - 扬声器/听筒切换
 */
class CallAudioManager(
    context: Context
) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var savedAudioMode: Int = AudioManager.MODE_NORMAL
    /**
     * Kept so stop can abandon this same request; null before start and after stop.
     */
    private var audioFocusRequest: AudioFocusRequest? = null

    /**
     * 进入通讯模式，通话开始时调用。
     * 语音通话默认走听筒；视频通话默认走扬声器。
     */
    fun start(isVideoCall: Boolean) {
        savedAudioMode = audioManager.mode
        // 请求音频焦点
        audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            .build()
            .also { audioManager.requestAudioFocus(it) }

        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        // 视频通话默认走扬声器，语音通话走听筒
        setSpeakerphoneOn(isVideoCall)
        AppLogger.i("[CallAudio] Started: isVideo=$isVideoCall speaker=$isVideoCall")
    }

    /**
     * 恢复音频模式，通话结束时调用
     */
    fun stop() {
        audioManager.mode = savedAudioMode
        audioManager.isSpeakerphoneOn = false
        audioFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        audioFocusRequest = null
        AppLogger.i("[CallAudio] Stopped")
    }

    fun setSpeakerphoneOn(on: Boolean) {
        @Suppress("DEPRECATION")
        audioManager.isSpeakerphoneOn = on
    }

    fun isSpeakerphoneOn(): Boolean {
        @Suppress("DEPRECATION")
        return audioManager.isSpeakerphoneOn
    }

    fun toggleSpeakerphone(): Boolean {
        // Reads the live system setting, not a cached flag. Example: with the speaker on, it is
        // switched off and false is returned.
        val newState = !isSpeakerphoneOn()
        setSpeakerphoneOn(newState)
        AppLogger.d("[CallAudio] Speaker toggled: $newState")
        return newState
    }
}
