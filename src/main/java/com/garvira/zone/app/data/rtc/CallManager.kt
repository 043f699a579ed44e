/*
 * Coordinates the client side of one-to-one audio and video calls. Call invites and status changes
 * arrive either from socket events collected in init or from the push entry points; both feed the
 * same incoming-call flow, the in-app call entry, the system call notification and the call-state
 * flow. Incoming ringing is a looping system ringtone plus vibration. The ringing fields are
 * guarded by ringtoneLock and a generation counter, so an asynchronous start or a 60-second
 * timeout that was overtaken by a stop or restart discards itself. Call ids that finished within
 * the last five minutes are remembered so late invites for them are dropped. An ACCEPTED status
 * counts as this device's call only after setCurrentCall has recorded that id.
 */
package com.garvira.zone.app.data.rtc

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.media.ToneGenerator
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

import com.google.gson.Gson
import com.garvira.zone.app.data.push.NotificationHelper
import com.garvira.zone.app.data.remote.api.RtcApi
import com.garvira.zone.app.data.remote.dto.response.RtcCallInvitePayload
import com.garvira.zone.app.data.remote.dto.response.RtcCallStatePayload
import com.garvira.zone.app.data.websocket.WSConnectionState
import com.garvira.zone.app.data.websocket.WSEventType
import com.garvira.zone.app.data.websocket.WebSocketManager
import com.garvira.zone.app.domain.model.MediaType
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.util.DomainManager

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * 音视频通话管理器 (单例)
 *
 * 职责:
 * 1. 监听 WebSocket RTC 事件 (邀请/状态变更)
 * 2. 管理通话状态 (ActiveCallState)
 * 3. 协调 AgoraRtcManager (引擎) 和 CallAudioManager (音频)
 * 4. 入站来电铃声/震动控制
 */
@Singleton
class CallManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val webSocketManager: WebSocketManager,
    private val authRepository: IAuthRepository,
    internal val rtcApi: RtcApi,
    val agoraRtcManager: AgoraRtcManager,
    val callAudioManager: CallAudioManager,
    private val notificationHelper: NotificationHelper,
    private val gson: Gson,
    private val scope: CoroutineScope
) {
    // ==================== 公开状态流 ====================

    /** 入站来电信息 (非空表示有来电) */
    private val _incomingCall = MutableStateFlow<IncomingCallInfo?>(null)
    val incomingCall: StateFlow<IncomingCallInfo?> = _incomingCall.asStateFlow()

    /** App 内通话入口状态 */
    private val _activeCallEntry = MutableStateFlow<ActiveCallEntry?>(null)
    val activeCallEntry: StateFlow<ActiveCallEntry?> = _activeCallEntry.asStateFlow()

    /** 当前通话状态 */
    private val _activeCallState = MutableStateFlow<ActiveCallState>(
        ActiveCallState.Idle
    )
    val activeCallState: StateFlow<ActiveCallState> = _activeCallState.asStateFlow()

    /** 当前通话 ID (0 表示无通话) */
    private var currentCallId: Long = 0L

    /** 当前通话频道号 */
    private var currentChannel: String = ""

    /** Agora AppID (从 RTC config API 获取) */
    private var agoraAppId: String? = null

    // ==================== 铃声/震动 ====================

    private var ringtonePlayer: MediaPlayer? = null
    /**
     * Non-null only after startVibration obtained a device vibrator and started the waveform;
     * stopRingtoneAndVibration cancels it and sets it back to null, and while it is set
     * startVibration does nothing.
     */
    private var vibrator: Vibrator? = null
    /**
     * Holds the generator only while the outgoing ringback tone is playing;
     * startOutgoingRingbackTone uses it as its "already playing" check.
     */
    private var ringbackToneGenerator: ToneGenerator? = null
    /**
     * Monitor for the ringing state below: generation counters, player, owning call ids, start and
     * timeout jobs, and the vibrator started under it.
     */
    private val ringtoneLock: Any = Any()
    private var ringtoneStartJob: Job? = null
    /**
     * Incremented on every ringtone restart and every stop. Start and timeout jobs capture it and
     * act only if it is unchanged. Example: a start captures 4, a stop bumps it to 5, and the
     * player prepared for 4 is then released instead of attached.
     */
    private var ringtoneGeneration: Long = 0L
    /**
     * Generation of the start job still in flight, or 0 when none. Together with ringtoneStartJob
     * it tells a live start for the current generation from an outdated one.
     */
    private var ringtoneStartGeneration: Long = 0L
    /**
     * Call that the attached ringtone player belongs to; 0 while no player is attached.
     */
    private var ringtonePlayerCallId: Long = 0L
    /**
     * Call that owns ringing. It is set as soon as a start is requested, before any player exists,
     * and reset to 0 by every stop that passes the id filter.
     */
    private var activeRingingCallId: Long = 0L
    /**
     * An incoming call rings for at most 60,000 ms (one minute) before scheduleRingtoneTimeout
     * forces a per-call cleanup.
     */
    private val incomingRingTimeoutMs: Long = 60_000L
    /**
     * Maps a call id to the time in milliseconds at which it was marked finished. Insertion order
     * lets markCallFinished evict the earliest-inserted ids first.
     */
    private val recentlyFinishedCallIds = LinkedHashMap<Long, Long>()
    /**
     * 5 × 60 × 1000 = 300,000 ms. Older entries are pruned on every read or write of the map.
     */
    private val recentlyFinishedCallTtlMs = 5 * 60 * 1000L
    private val recentlyFinishedCallMaxSize = 20
    /**
     * Time the tracked call entry first showed the connected status; it is carried into
     * ActiveCallEntry and cleared when the tracked call changes or is canceled.
     */
    private var activeCallConnectedAtMillis: Long? = null
    /**
     * The tracked entry's id and the fields after it cache the data last posted, so
     * updateCallEntryNotificationStatus can repost the entry with only a new status.
     */
    private var activeCallNotificationId: Long = 0L
    private var activeCallNotificationPeerUserId: Long = 0L
    private var activeCallNotificationPeerName: String = ""
    private var activeCallNotificationIsVideo: Boolean = false
    private var activeCallNotificationToken: String = ""
    private var activeCallNotificationChannel: String = ""
    /**
     * Pending one-minute ringing timeout; only the job matching the current generation and ringing
     * call is kept here.
     */
    private var ringtoneTimeoutJob: Job? = null

    /**
     * Collects socket events in the injected scope for the lifetime of this singleton.
     * FORCE_LOGOUT runs cleanup with its default 0, which means the full reset to Idle.
     */
    init {
        // 启动 WebSocket 事件监听
        scope.launch {
            webSocketManager.events.collect { (type, data) ->
                when (type) {
                    WSEventType.RTC_CALL_INVITE -> handleCallInvite(data)
                    WSEventType.RTC_CALL_STATE -> handleCallStateChange(data)
                    WSEventType.FORCE_LOGOUT -> cleanup()  // 清理所有通话资源
                    else -> {}  // 忽略其他事件
                }
            }
        }
    }

    // ==================== 通话状态机 ====================

    /**
     * 处理来电邀请 (RTC_CALL_INVITE)
     *
     * 已结束的通话邀请会被忽略；否则展示来电并播放铃声，然后回 ACK。
     */
    internal fun handleCallInvite(data: Any?) {
        try {
            // The event data arrives untyped, so it is serialized back to JSON and parsed into the
            // invite payload class; a malformed payload lands in the outer catch and is only
            // logged.
            val payload = gson.fromJson(gson.toJson(data), RtcCallInvitePayload::class.java)
            Timber.i(
                "[CallManager] Incoming call: id=${payload.callId} from=${payload.fromUser.nickname} type=${payload.mediaType}"
            )
            // An invite for a call that finished in the last five minutes is not shown, and any
            // entry or ringing still left for that id is cleared.
            if (isCallRecentlyFinished(payload.callId)) {
                Timber.i("[CallManager] Ignored stale WS call invite: callId=${payload.callId}")
                cancelCallEntryNotification(payload.callId)
                stopRingtoneAndVibration(payload.callId)
                return
            }
            _incomingCall.value = IncomingCallInfo(
                callId = payload.callId,
                channel = payload.channel,
                mediaType = MediaType.fromValue(payload.mediaType),
                callerName = payload.fromUser.nickname,
                callerAvatar = payload.fromUser.avatarUrl,
                callerId = payload.fromUser.id,
                token = payload.token.orEmpty(),
            )
            // The raw media type string is compared with the VIDEO value to pick the video flag.
            // The entry is posted as incoming with the ringing status text.
            showCallEntryNotification(
                callId = payload.callId,
                peerUserId = payload.fromUser.id,
                peerName = payload.fromUser.nickname,
                isVideo = payload.mediaType == MediaType.VIDEO.value,
                isIncoming = true,
                token = payload.token.orEmpty(),
                channel = payload.channel,
                statusText = "来电中",
            )
            // Ringing is bound to this invite's id, so a later stop for a different call leaves it
            // alone.
            startRingtoneAndVibration(payload.callId)
            // The ACK is sent after the invite is already shown, so a send failure is only logged
            // and does not undo the ringing.
            try {
                webSocketManager.sendAck(payload.callId, "c")
            } catch (e: Exception) {
                Timber.w(e, "[CallManager] Failed to send ACK for call ${payload.callId}")
            }
        } catch (e: Exception) {
            Timber.e(e, "[CallManager] Failed to parse RTC_CALL_INVITE")
        }
    }

    /**
     * 处理通话状态变更 (RTC_CALL_STATE)
     *
     * 状态无法识别时，若与当前来电或通话入口相关，则立即关闭来电铃声与震动。
     */
    internal fun handleCallStateChange(data: Any?) {
        try {
            // Same untyped-to-payload conversion as for invites. A missing status becomes an empty
            // string, which classifyCallStatus maps to null.
            val event = gson.fromJson(gson.toJson(data), RtcCallStatePayload::class.java)
            val rawStatus = event.status.orEmpty()
            val statusKind = classifyCallStatus(rawStatus)
            Timber.i(
                "[CallManager] Call state changed: id=${event.callId} kind=$statusKind raw=$rawStatus"
            )

            // Recognised statuses go through applyCallState. Unknown ones only silence ringing,
            // and only when the id matches the shown incoming call or the tracked entry; the entry
            // itself stays.
            if (statusKind != null) {
                applyCallState(event.callId, statusKind, event.duration, event.token, event.channel)
            } else {
                Timber.w(
                    "[CallManager] Unknown call state status: id=${event.callId} status=${event.status}"
                )
                val shouldStopRinging = (_incomingCall.value?.callId == event.callId) ||
                    activeCallNotificationId == event.callId
                if (shouldStopRinging) {
                    stopRingtoneAndVibration(event.callId)
                    _incomingCall.value = null
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "[CallManager] Failed to parse RTC_CALL_STATE")
        }
    }

    /**
     * 重置为空闲状态
     *
     * 把 ActiveCallState 回到 Idle，清掉 currentCallId/channel。
     */
    fun resetCallState() {
        // Resets only the call state and the current call bookkeeping. The incoming call, the
        // entry, the notification, ringing and audio are left as they are.
        _activeCallState.value = ActiveCallState.Idle
        currentCallId = 0L
        currentChannel = ""
        activeCallConnectedAtMillis = null
    }

    /**
     * 设置当前通话
     */
    fun setCurrentCall(callId: Long, channel: String) {
        // currentCallId is what applyCallState compares on ACCEPTED and what cleanupFinishedCall
        // checks before leaving the channel, so it has to be set before the accept arrives.
        currentCallId = callId
        currentChannel = channel
    }

    // ==================== 铃声控制 ====================

    /**
     * 播放呼入铃声 + 震动
     *
     * 依次尝试系统默认 RINGTONE、NOTIFICATION、ALARM 铃声 URI。
     */
    fun startRingtoneAndVibration(expectedCallId: Long = 0L) {
        // Picks the call to ring for: the explicit id if positive, otherwise the shown incoming
        // call, otherwise the tracked entry. Example: with no argument and incoming call 42,
        // ringing starts for 42.
        val callId = expectedCallId
            .takeIf { it > 0L }
            ?: _incomingCall.value?.callId
            ?: activeCallNotificationId.takeIf { it > 0L }
            ?: 0L
        if (callId <= 0L) {
            Timber.w("[CallManager] Skip ringtone start without valid callId")
            return
        }
        var oldPlayer: MediaPlayer? = null
        val generation: Long

        // The decision and all field changes happen under the lock so concurrent starts and stops
        // see one consistent ringing state.
        synchronized(ringtoneLock) {
            val currentPlayer = ringtonePlayer
            // Ringing counts as playing only when both owner ids match this call and the player
            // reports isPlaying; if isPlaying throws, runCatching treats it as not playing.
            val playerIsPlaying = activeRingingCallId == callId && ringtonePlayerCallId == callId &&
                currentPlayer != null &&
                runCatching { currentPlayer.isPlaying }.getOrDefault(false)
            // A start job that is still active for the current generation is treated as ringing in
            // progress, so a second request for the same call does not restart it.
            val starting = activeRingingCallId == callId &&
                ringtoneStartJob?.isActive == true && ringtoneStartGeneration == ringtoneGeneration
            // Restart path: bumping the generation makes any earlier start or timeout stale, and
            // the old player is detached here to be released after the lock is left.
            if (!playerIsPlaying && !starting) {
                ringtoneGeneration += 1L
                ringtoneStartJob?.cancel()
                oldPlayer = ringtonePlayer
                ringtonePlayer = null
                ringtonePlayerCallId = 0L
                generation = ringtoneGeneration
                ringtoneStartGeneration = generation
                activeRingingCallId = callId
                // Preparing and starting the player runs in the launched coroutine with the
                // captured generation, not in the caller.
                ringtoneStartJob = scope.launch {
                    startRingtone(callId, generation)
                }
            } else {
                generation = ringtoneGeneration
                Timber.d("[CallManager] Ringtone already active for callId=$callId")
            }
        }

        // The detached player is stopped and released outside the lock.
        releaseRingtonePlayer(oldPlayer)

        // Vibration starts only if no stop or restart changed the generation or the ringing owner
        // since the decision above.
        startVibrationIfCurrent(callId, generation)
        // Runs on every call, including when ringing was already active, so a repeated start for
        // the same call restarts the one-minute countdown.
        scheduleRingtoneTimeout(callId)
    }

    /**
     * 播放拨号回铃音。
     *
     * 使用系统 ToneGenerator 播出标准 ringback 音，不依赖账号资源或网络资源。
     */
    fun startOutgoingRingbackTone() {
        if (ringbackToneGenerator != null) {
            Timber.d("[CallManager] Outgoing ringback already playing")
            return
        }
        try {
            // Plays on the voice-call stream at volume 70 on ToneGenerator's 0–100 scale.
            val toneGenerator = ToneGenerator(
                AudioManager.STREAM_VOICE_CALL,
                70,
            )
            // If the tone cannot start, the generator is released and not kept, so a later call
            // can try again.
            val started = toneGenerator.startTone(
                ToneGenerator.TONE_SUP_RINGTONE,
            )
            if (started) {
                ringbackToneGenerator = toneGenerator
                Timber.i("[CallManager] Outgoing ringback started")
            } else {
                toneGenerator.release()
                Timber.w("[CallManager] Failed to start outgoing ringback")
            }
        } catch (error: Exception) {
            Timber.w(error, "[CallManager] Failed to create outgoing ringback")
        }
    }

    /**
     * 停止拨号回铃音，必须在远端接听、拒绝、取消或本地挂断后调用。
     */
    fun stopOutgoingRingbackTone() {
        // The field is cleared first so a repeated stop returns at once; stopping and releasing
        // are wrapped separately so a failure in one does not skip the other.
        val toneGenerator = ringbackToneGenerator ?: return
        ringbackToneGenerator = null
        runCatching {
            toneGenerator.stopTone()
        }
        runCatching {
            toneGenerator.release()
        }
        Timber.i("[CallManager] Outgoing ringback stopped")
    }

    /**
     * 停止铃声 + 震动
     *
     * @param callId 传入时仅当与当前焦点 call 相同才停；
     *               null 时强制停 (cleanup 调用)。
     */
    fun stopRingtoneAndVibration(callId: Long? = null) {
        var oldPlayer: MediaPlayer? = null
        var stopped = false
        synchronized(ringtoneLock) {
            // Filtered stop: a given id must match either the ringing owner or the player owner.
            // Example: ringing for call 7, stop(8) returns without changes, while stop(7) or
            // stop(null) stops everything.
            if (callId != null && activeRingingCallId != callId && ringtonePlayerCallId != callId) return
            // Bumping the generation and cancelling both jobs invalidates an in-flight start and a
            // pending timeout together.
            ringtoneGeneration += 1L
            ringtoneStartJob?.cancel()
            ringtoneStartJob = null
            ringtoneStartGeneration = 0L
            ringtoneTimeoutJob?.cancel()
            ringtoneTimeoutJob = null
            activeRingingCallId = 0L
            ringtonePlayerCallId = 0L
            oldPlayer = ringtonePlayer
            ringtonePlayer = null
            try {
                vibrator?.cancel()
            } catch (e: Exception) {
                Timber.w(e, "[CallManager] Error stopping vibration")
            }
            vibrator = null
            stopped = true
        }
        if (!stopped) return

        // The detached player is stopped and released outside the lock.
        releaseRingtonePlayer(oldPlayer)
    }

    /**
     * 通话页面销毁时调用，仅停止与该 call 相关的铃声与震动。
     */
    fun stopRingingForScreenDispose(callId: Long) {
        // Acts only when the id matches the ringing owner, the shown incoming call or the tracked
        // entry; stopRingtoneAndVibration then applies its own narrower id check.
        if (callId <= 0L) return
        if (
            activeRingingCallId != callId &&
            _incomingCall.value?.callId != callId &&
            activeCallNotificationId != callId
        ) {
            return
        }
        Timber.i("[CallManager] Stop ringtone on call screen dispose: callId=$callId")
        stopRingtoneAndVibration(callId)
    }

    /**
     * 停止通话资源
     *
     * @param finishedCallId 已结束的通话 ID；大于 0 时只清理该通话，
     *   传 0 时清理全部通话资源并把状态回到 [ActiveCallState.Idle]。
     */
    fun cleanup(finishedCallId: Long = 0L) {
        // A positive id takes the per-call path, which leaves other calls running and the call
        // state unchanged.
        if (finishedCallId > 0L) {
            cleanupFinishedCall(finishedCallId)
            return
        }
        // The full reset first marks the tracked entry's call, or else the current call, as
        // finished so a late invite for it is ignored.
        val finishedCallId = activeCallNotificationId.takeIf { it > 0L } ?: currentCallId.takeIf { it > 0L } ?: 0L
        if (finishedCallId > 0L) {
            markCallFinished(finishedCallId)
        }
        cancelCallEntryNotification()
        stopRingtoneAndVibration()
        stopOutgoingRingbackTone()
        agoraRtcManager.leaveChannel()
        callAudioManager.stop()
        _incomingCall.value = null
        _activeCallEntry.value = null
        _activeCallState.value = ActiveCallState.Idle
        currentCallId = 0L
        currentChannel = ""
        Timber.i("[CallManager] Cleaned up")
    }

    /**
     * Engine, audio and ringback are torn down only when the finished call is the current call;
     * the incoming call and entry are cleared only if they belong to it. Example: current call 10
     * and finished call 11 leaves call 10 in its channel.
     */
    private fun cleanupFinishedCall(finishedCallId: Long) {
        markCallFinished(finishedCallId)
        cancelCallEntryNotification(finishedCallId)
        stopRingtoneAndVibration(finishedCallId)
        if (currentCallId == finishedCallId) {
            stopOutgoingRingbackTone()
            agoraRtcManager.leaveChannel()
            callAudioManager.stop()
            currentCallId = 0L
            currentChannel = ""
        }
        if (_incomingCall.value?.callId == finishedCallId) {
            _incomingCall.value = null
        }
        if (_activeCallEntry.value?.callId == finishedCallId) {
            _activeCallEntry.value = null
        }
        Timber.i("[CallManager] Cleaned up call: callId=$finishedCallId")
    }

    /**
     * Clears the start marker only for the matching generation, so the finally block of an older
     * start cannot erase a newer start job.
     */
    private fun clearRingtoneStartJob(generation: Long) {
        synchronized(ringtoneLock) {
            if (ringtoneStartGeneration == generation) {
                ringtoneStartJob = null
                ringtoneStartGeneration = 0L
            }
        }
    }

    /**
     * Checked under the lock before attaching a player. It also requires no player attached yet,
     * so an earlier start's player cannot be replaced.
     */
    private fun isRingtoneStartCurrent(callId: Long, generation: Long): Boolean {
        return ringtoneGeneration == generation &&
            activeRingingCallId == callId &&
            !isCallRecentlyFinished(callId) &&
            ringtonePlayer == null
    }

    /**
     * Vibration is started while holding the lock so it cannot interleave with a stop that cancels
     * and clears the vibrator.
     */
    private fun startVibrationIfCurrent(callId: Long, generation: Long) {
        synchronized(ringtoneLock) {
            if (ringtoneGeneration == generation && activeRingingCallId == callId) {
                startVibration()
            }
        }
    }

    /**
     * Prunes expired ids, records the time, then trims to 20 entries from the earliest inserted.
     * Example: recording a 21st live id evicts the first one.
     */
    private fun markCallFinished(callId: Long) {
        synchronized(recentlyFinishedCallIds) {
            pruneFinishedCallIdsLocked()
            recentlyFinishedCallIds[callId] = System.currentTimeMillis()
            while (recentlyFinishedCallIds.size > recentlyFinishedCallMaxSize) {
                val firstKey = recentlyFinishedCallIds.keys.firstOrNull() ?: break
                recentlyFinishedCallIds.remove(firstKey)
            }
        }
    }

    /**
     * Expired ids are pruned before the lookup, so an id marked more than five minutes ago reports
     * false.
     */
    fun isCallRecentlyFinished(callId: Long): Boolean {
        synchronized(recentlyFinishedCallIds) {
            pruneFinishedCallIdsLocked()
            return recentlyFinishedCallIds.containsKey(callId)
        }
    }

    /**
     * The caller must already hold the map's monitor. Example: an id marked at time t is removed
     * on the first check after t + 300,000 ms.
     */
    private fun pruneFinishedCallIdsLocked() {
        val cutoff = System.currentTimeMillis() - recentlyFinishedCallTtlMs
        val iterator = recentlyFinishedCallIds.entries.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().value < cutoff) {
                iterator.remove()
            }
        }
    }

    /**
     * Candidate order is ringtone, notification, alarm. Types without a default URI are skipped,
     * and distinct drops a URI that several types resolve to so it is not tried twice.
     */
    private fun buildRingtoneUris(): List<Uri> {
        return listOf(
            RingtoneManager.TYPE_RINGTONE,
            RingtoneManager.TYPE_NOTIFICATION,
            RingtoneManager.TYPE_ALARM,
        ).mapNotNull { RingtoneManager.getDefaultUri(it) }
            .distinct()
    }

    /**
     * Builds and synchronously prepares a looping player with ringtone audio attributes; on any
     * failure the partly built player is released and null is returned so the caller moves on to
     * the next URI.
     */
    private fun createPreparedRingtonePlayer(ringtoneUri: Uri): MediaPlayer? {
        var player: MediaPlayer? = null
        return try {
            // also stores the instance before apply runs, so the catch block can release a player
            // whose setup threw halfway.
            MediaPlayer().also { player = it }.apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                )
                setDataSource(context, ringtoneUri)
                isLooping = true
                prepare()
            }
        } catch (e: Exception) {
            Timber.w(e, "[CallManager] Failed to prepare ringtone: $ringtoneUri")
            releaseRingtonePlayer(player)
            null
        }
    }

    /**
     * @return true 已开始播放；false 播放失败，可尝试下一个候选；null 本次启动已过期。
     */
    private fun attachAndStartRingtone(
        player: MediaPlayer,
        callId: Long,
        generation: Long,
        ringtoneUri: Uri
    ): Boolean? {
        // Stays null when the start turns out to be stale; set to true or false only if the player
        // was attached.
        var startOutcome: Boolean? = null
        synchronized(ringtoneLock) {
            // Checked under the lock because a stop may have arrived while the player was being
            // prepared outside it.
            if (isRingtoneStartCurrent(callId, generation)) {
                ringtonePlayer = player
                ringtonePlayerCallId = callId
                // start is called under the lock so a concurrent stop sees either no player or a
                // started one.
                val startResult = runCatching { player.start() }
                startResult.onSuccess {
                    Timber.i("[CallManager] Ringtone started: $ringtoneUri")
                    startOutcome = true
                }.onFailure { e ->
                    startOutcome = false
                    // The identity check clears the fields only if they still refer to this
                    // player.
                    if (ringtonePlayer === player) {
                        ringtonePlayer = null
                        ringtonePlayerCallId = 0L
                    }
                    Timber.w(e, "[CallManager] Failed to start ringtone: $ringtoneUri")
                }
            } else {
                Timber.d("[CallManager] Drop stale ringtone player: callId=$callId generation=$generation")
            }
        }
        // Every player not left ringing is released here, the stale case included.
        if (startOutcome != true) {
            releaseRingtonePlayer(player)
        }
        return startOutcome
    }

    /**
     * Tries the candidates in order. A prepare failure or a false outcome moves to the next URI;
     * true (ringing) or null (stale) ends the loop.
     */
    private fun startRingtone(callId: Long, generation: Long) {
        val ringtoneUris = buildRingtoneUris()
        if (ringtoneUris.isEmpty()) {
            Timber.w("[CallManager] No system ringtone uri available")
            clearRingtoneStartJob(generation)
            return
        }

        try {
            for (ringtoneUri in ringtoneUris) {
                val player = createPreparedRingtonePlayer(ringtoneUri) ?: continue
                val outcome = attachAndStartRingtone(player, callId, generation, ringtoneUri)
                if (outcome != false) {
                    return
                }
            }
            Timber.w("[CallManager] Failed to play all ringtone candidates")
        } finally {
            // On every exit path this generation's start marker is cleared, allowing a later
            // request for the same call to start again.
            clearRingtoneStartJob(generation)
        }
    }

    /**
     * isPlaying and stop can throw in some player states, so each step is wrapped; release is
     * attempted even if stopping failed.
     */
    private fun releaseRingtonePlayer(player: MediaPlayer?) {
        player ?: return
        runCatching {
            if (player.isPlaying) {
                player.stop()
            }
        }.onFailure { e ->
            Timber.w(e, "[CallManager] Error stopping ringtone")
        }
        runCatching {
            player.release()
        }.onFailure { e ->
            Timber.w(e, "[CallManager] Error releasing ringtone")
        }
    }

    private fun scheduleRingtoneTimeout(callId: Long) {
        if (callId <= 0L) return
        // Returns from the whole function when ringing no longer belongs to this call; otherwise
        // it cancels the earlier timeout and captures the current generation.
        val generation = synchronized(ringtoneLock) {
            if (activeRingingCallId != callId) return
            ringtoneTimeoutJob?.cancel()
            ringtoneTimeoutJob = null
            ringtoneGeneration
        }
        val job = scope.launch {
            delay(incomingRingTimeoutMs)
            // After a minute the timeout fires only if nothing restarted or stopped ringing, and
            // the player is absent or belongs to this call.
            val shouldTimeout = synchronized(ringtoneLock) {
                ringtoneGeneration == generation &&
                    activeRingingCallId == callId &&
                    (ringtonePlayerCallId == 0L || ringtonePlayerCallId == callId)
            }
            if (shouldTimeout) {
                Timber.w("[CallManager] Ringtone timeout, forcing cleanup: callId=$callId")
                // Per-call cleanup leaves the call state untouched, so Timeout is published right
                // after it.
                cleanup(callId)
                _activeCallState.value = ActiveCallState.Timeout(callId)
            }
        }
        // The job is kept only if ringing is still current; if a stop slipped in between capture
        // and launch, the job is cancelled at once.
        synchronized(ringtoneLock) {
            if (ringtoneGeneration == generation && activeRingingCallId == callId) {
                ringtoneTimeoutJob = job
            } else {
                job.cancel()
            }
        }
    }

    /**
     * 开始循环震动
     *
     * 已在震动时不会重复启动。
     */
    private fun startVibration() {
        if (vibrator != null) {
            Timber.d("[CallManager] Vibration already started")
            return
        }
        try {
            // From Android 12 the default vibrator comes from VibratorManager; older versions use
            // the deprecated vibrator service.
            val vib = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                vibManager.defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }
            // Without vibration hardware the field stays null, so each later start checks the
            // device again.
            if (!vib.hasVibrator()) {
                Timber.d("[CallManager] Device has no vibrator")
                return
            }
            vibrator = vib
            // Timings 0, 1000, 1000 with repeat index 0 give a loop of one second on and one
            // second off until cancel is called.
            vib.vibrate(
                VibrationEffect.createWaveform(
                    longArrayOf(0, 1000, 1000),
                    0
                )
            )
            Timber.i("[CallManager] Vibration started")
        } catch (e: Exception) {
            Timber.w(e, "[CallManager] Failed to start vibration")
        }
    }

    // ==================== App 内通话入口 ====================

    private fun updateCallEntryNotificationStatus(
        statusText: String,
        isIncoming: Boolean,
        token: String? = null,
        channel: String? = null,
    ) {
        // Does nothing without a tracked call; otherwise it reposts the cached entry with the new
        // status, taking token and channel from the arguments when they are given.
        if (activeCallNotificationId <= 0L) return
        showCallEntryNotification(
            callId = activeCallNotificationId,
            peerUserId = activeCallNotificationPeerUserId,
            peerName = activeCallNotificationPeerName,
            isVideo = activeCallNotificationIsVideo,
            isIncoming = isIncoming,
            token = token ?: activeCallNotificationToken,
            channel = channel ?: activeCallNotificationChannel,
            statusText = statusText,
        )
    }

    /**
     * The system notification is always posted. Then it decides whether this call becomes the
     * tracked entry and updates the cached fields and the entry flow.
     */
    fun showCallEntryNotification(
        callId: Long,
        peerUserId: Long,
        peerName: String,
        isVideo: Boolean,
        isIncoming: Boolean,
        token: String,
        channel: String,
        statusText: String,
    ) {
        notificationHelper.showOngoingCallNotification(
            callId = callId,
            peerUserId = peerUserId,
            peerName = peerName,
            isVideo = isVideo,
            isIncoming = isIncoming,
            token = token,
            channel = channel,
            statusText = statusText,
        )
        // An incoming invite for another call while one is connected only posts its own system
        // notification, so the connected call keeps its entry and start time.
        if (isIncoming && activeCallConnectedAtMillis != null && activeCallNotificationId != callId) return
        // Switching the tracked entry to a different call drops the previous call's connected
        // time.
        if (activeCallNotificationId != callId) {
            activeCallConnectedAtMillis = null
        }
        // The first connected status stamps the start time and later reposts keep it. Example: a
        // repost of the same call's connected status a minute later keeps the original stamp.
        if (statusText == "通话中" && activeCallConnectedAtMillis == null) {
            activeCallConnectedAtMillis = System.currentTimeMillis()
        }
        activeCallNotificationId = callId
        activeCallNotificationPeerUserId = peerUserId
        activeCallNotificationPeerName = peerName
        activeCallNotificationIsVideo = isVideo
        activeCallNotificationToken = token
        activeCallNotificationChannel = channel
        _activeCallEntry.value = ActiveCallEntry(
            callId = callId,
            peerUserId = peerUserId,
            peerName = peerName,
            isVideo = isVideo,
            isIncoming = isIncoming,
            token = token,
            channel = channel,
            statusText = statusText,
            connectedAtMillis = activeCallConnectedAtMillis,
        )
    }

    /**
     * The system notification for the given id is always canceled. The tracked fields are reset
     * only when that id is the tracked one.
     */
    fun cancelCallEntryNotification(callId: Long = activeCallNotificationId) {
        notificationHelper.cancelCallNotification(callId)
        if (activeCallNotificationId == callId) {
            activeCallNotificationId = 0L
            activeCallNotificationPeerUserId = 0L
            activeCallNotificationPeerName = ""
            activeCallNotificationIsVideo = false
            activeCallNotificationToken = ""
            activeCallNotificationChannel = ""
            // The connected timestamp is cleared only for the tracked call.
            activeCallConnectedAtMillis = null
        }
        if (_activeCallEntry.value?.callId == callId) {
            _activeCallEntry.value = null
        }
    }

    fun clearIncomingCall() {
        _incomingCall.value = null
    }

    /**
     * Normalised categories that classifyCallStatus produces from raw server or push status
     * strings.
     */
    enum class CallStatusKind {
        ACCEPTED,
        REJECTED,
        ENDED,
        CANCELED,
        TIMEOUT,
        BUSY
    }

    /**
     * Returns null when the engine is ready and an error message otherwise. The app id is cached
     * only after a successful config response, so a failed fetch is retried on the next call.
     */
    suspend fun ensureAgoraInitialized(): String? {
        if (agoraRtcManager.isReady) return null
        if (agoraAppId == null) {
            val appIdResult = try {
                rtcApi.getRtcConfig()
            } catch (e: Exception) {
                val message = "获取音视频配置失败: ${e.message}"
                Timber.e(e, "[CallManager] $message")
                return message
            }
            try {
                if (appIdResult.isSuccess) {
                    agoraAppId = appIdResult.getDataOrThrow().appId
                } else {
                    val message = "获取音视频配置失败: ${appIdResult.message}"
                    Timber.e("[CallManager] $message")
                    return message
                }
            } catch (e: Exception) {
                val message = "获取音视频配置失败: ${e.message}"
                Timber.e(e, "[CallManager] $message")
                return message
            }
        }
        val appId = agoraAppId
        // An app id that is missing or empty stops initialisation before any engine attempt.
        if (appId.isNullOrEmpty()) return "音视频配置为空"

        var lastError: Exception? = null
        // Up to three attempts, waiting 500 ms after the first failure and 1,000 ms after the
        // second; success means isReady is true right after initialize.
        for (attempt in 1..3) {
            try {
                agoraRtcManager.initialize(appId, context)
                if (agoraRtcManager.isReady) return null
            } catch (e: Exception) {
                lastError = e
                Timber.w(e, "[CallManager] Agora init attempt $attempt/3 failed")
            }
            if (attempt < 3) kotlinx.coroutines.delay(500L * attempt)
        }
        val errorMsg = "引擎初始化失败: ${lastError?.message ?: "unknown"}"
        Timber.e("[CallManager] $errorMsg")
        return errorMsg
    }

    /**
     * Returns at once when the socket is connected or connecting; otherwise it suspends until the
     * auth repository emits non-null auth info, then connects with its token, tenant and user.
     */
    suspend fun ensureWebSocketConnected() {
        val currentState = webSocketManager.connectionState.value
        if (
            currentState == WSConnectionState.CONNECTED ||
            currentState == WSConnectionState.CONNECTING
        ) {
            return
        }

        try {
            val authInfo = authRepository.observeAuthInfo().filterNotNull().first()
            webSocketManager.connect(
                DomainManager.getWebSocketUrl(),
                authInfo.token,
                authInfo.tenant.id,
                authInfo.user.id,
            )
            Timber.i(
                "[CallManager] WebSocket connecting for push cold start: user=${authInfo.user.id}",
            )
        } catch (e: Exception) {
            Timber.e(e, "[CallManager] Failed to ensure WebSocket connected")
        }
    }

    /**
     * Returns false for a non-positive id or an unrecognised status so the caller can handle it
     * another way. Unlike the socket path, an unknown status here does not stop ringing.
     */
    fun handleCallStateFromPush(
        callId: Long,
        rawStatus: String?,
        duration: Int? = null,
        token: String? = null,
        channel: String? = null,
    ): Boolean {
        if (callId <= 0L) return false
        val statusKind = classifyCallStatus(rawStatus) ?: return false
        Timber.i(
            "[CallManager] Call state from push: id=$callId status=$rawStatus kind=$statusKind",
        )
        applyCallState(
            callId = callId,
            kind = statusKind,
            duration = duration,
            token = token,
            channel = channel,
        )
        return true
    }

    /**
     * Push-delivered invite: it checks the ids and the stale list like the socket path, shows the
     * call without an avatar, and then connects the socket in the background so later status
     * events can arrive.
     */
    fun handleIncomingCallFromPush(
        callId: Long,
        callerId: Long,
        callerName: String,
        mediaType: String,
        token: String = "",
        channel: String = "",
    ) {
        if (callId <= 0L || callerId <= 0L) {
            Timber.w(
                "[CallManager] Invalid push call invite: callId=$callId callerId=$callerId",
            )
            return
        }
        if (isCallRecentlyFinished(callId)) {
            Timber.i("[CallManager] Ignored stale push call invite: callId=$callId")
            cancelCallEntryNotification(callId)
            stopRingtoneAndVibration(callId)
            return
        }

        val callType = MediaType.fromValue(mediaType)
        // A blank caller name falls back to the unknown-caller label for both the incoming call
        // and the entry.
        val resolvedCallerName = callerName.ifBlank { "未知来电" }
        _incomingCall.value = IncomingCallInfo(
            callId = callId,
            channel = channel,
            mediaType = callType,
            callerName = resolvedCallerName,
            callerAvatar = null,
            callerId = callerId,
            token = token,
        )
        showCallEntryNotification(
            callId = callId,
            peerUserId = callerId,
            peerName = resolvedCallerName,
            isVideo = callType == MediaType.VIDEO,
            isIncoming = true,
            token = token,
            channel = channel,
            statusText = "来电中",
        )
        startRingtoneAndVibration(callId)
        scope.launch {
            ensureWebSocketConnected()
        }
    }

    private fun classifyCallStatus(rawStatus: String?): CallStatusKind? {
        // Trims, lowercases and replaces hyphens. Example: " Hang-Up " becomes "hang_up", which
        // maps to ENDED; a null input returns null.
        val status = rawStatus?.trim()?.lowercase()?.replace("-", "_") ?: return null
        return when (status) {
            "accepted", "answer", "answered", "connected" -> CallStatusKind.ACCEPTED
            "rejected", "reject", "declined", "decline", "refused", "refuse" -> CallStatusKind.REJECTED
            "ended", "end", "hangup", "hang_up", "hung_up", "finished", "finish", "completed", "complete" ->
                CallStatusKind.ENDED
            "canceled", "cancelled", "cancel", "cancel_by_caller", "canceled_by_caller", "cancelled_by_caller" ->
                CallStatusKind.CANCELED
            "timeout", "timed_out", "missed", "no_answer", "noanswer", "no_response" -> CallStatusKind.TIMEOUT
            "busy", "line_busy" -> CallStatusKind.BUSY
            else -> when {
                // Substring fallback, checked in this order. Example: "user_declined_call"
                // contains "declin" and maps to REJECTED; a status containing both "reject" and
                // "cancel" also maps to REJECTED.
                status.contains("reject") || status.contains("declin") -> CallStatusKind.REJECTED
                status.contains("hang") || status.contains("finish") || status.contains("complete") ->
                    CallStatusKind.ENDED
                status.contains("cancel") -> CallStatusKind.CANCELED
                status.contains("miss") -> CallStatusKind.TIMEOUT
                else -> null
            }
        }
    }

    /**
     * ACCEPTED tells this device's current call apart from an accept made elsewhere. Every other
     * kind runs the per-call cleanup and then publishes its specific terminal state.
     */
    private fun applyCallState(
        callId: Long,
        kind: CallStatusKind,
        duration: Int?,
        token: String?,
        channel: String?,
    ) {
        when (kind) {
            CallStatusKind.ACCEPTED -> {
                // True only when setCurrentCall recorded this id; otherwise the accept is treated
                // as happening on another device.
                val isActiveKilling = currentCallId > 0L && currentCallId == callId
                if (isActiveKilling) {
                    stopRingtoneAndVibration(callId)
                    stopOutgoingRingbackTone()
                    updateCallEntryNotificationStatus(
                        statusText = "通话中",
                        isIncoming = false,
                        token = token,
                        channel = channel,
                    )
                    _activeCallState.value = ActiveCallState.Connected(
                        callId = callId,
                        token = token,
                    )
                } else {
                    Timber.i(
                        "[CallManager] Call answered on another device, clearing incoming",
                    )
                    // An accept elsewhere marks the call finished so a repeated invite for it is
                    // ignored here.
                    markCallFinished(callId)
                    stopRingtoneAndVibration(callId)
                    cancelCallEntryNotification(callId)
                    if (_incomingCall.value?.callId == callId) {
                        _incomingCall.value = null
                    }
                    _activeCallState.value = ActiveCallState.AnsweredElsewhere(callId)
                }
            }

            CallStatusKind.REJECTED -> {
                cleanup(callId)
                _activeCallState.value = ActiveCallState.Rejected(callId)
            }

            CallStatusKind.ENDED -> {
                cleanup(callId)
                // A missing duration is reported as 0.
                _activeCallState.value = ActiveCallState.Ended(
                    callId = callId,
                    duration = duration ?: 0,
                )
            }

            CallStatusKind.CANCELED -> {
                cleanup(callId)
                _activeCallState.value = ActiveCallState.Canceled(callId)
            }

            CallStatusKind.TIMEOUT -> {
                cleanup(callId)
                _activeCallState.value = ActiveCallState.Timeout(callId)
            }

            CallStatusKind.BUSY -> {
                cleanup(callId)
                _activeCallState.value = ActiveCallState.Busy(callId)
            }
        }

        // For every kind, a shown incoming call with this id is cleared at the end.
        if (_incomingCall.value?.callId == callId) {
            _incomingCall.value = null
        }
    }
}
