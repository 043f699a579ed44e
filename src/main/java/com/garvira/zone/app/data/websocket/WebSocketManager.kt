/*
 * Keeps one realtime WebSocket open for the signed-in user and republishes its frames as typed
 * events on a shared flow. connect or ensureConnected store the endpoint, tenant and user, then
 * connectInternal opens a socket through OkHttp with the token and device id in the query string.
 * Every listener callback is first checked against the current socket, so callbacks from replaced
 * sockets are dropped. Closures and failures go to handleDisconnect or handleAuthFailure, which
 * either emit FORCE_LOGOUT, refresh the token, or hand off to scheduleReconnect for jittered
 * exponential backoff. Process lifecycle callbacks switch the heartbeat interval and revive the
 * connection on foreground, and the foreground service starts only once the stored preference
 * allows it.
 */
package com.garvira.zone.app.data.websocket

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.garvira.zone.app.data.local.preferences.AuthTokenStore
import com.garvira.zone.app.data.local.preferences.DeviceIdProvider
import com.garvira.zone.app.data.local.preferences.RealtimeMessagePreferences
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.data.remote.dto.response.MessageDto
import com.garvira.zone.app.util.DomainManager
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.pow
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import timber.log.Timber

/**
 * WebSocket 连接管理器
 * - 指数退避自动重连（1s/2s/4s/8s→30s max, 50次上限）
 * - 后台心跳降频（foreground 30s / background 2min）
 * - 认证失败自动刷新 Token 重连
 * - 前台服务（Foreground Service）保活
 */
@Singleton
class WebSocketManager @Inject constructor(
    private val application: Application,
    private val okHttpClient: OkHttpClient,
    private val gson: Gson,
    private val seqValidator: MessageSeqValidator,
    private val realtimeMessagePreferences: RealtimeMessagePreferences,
    private val authTokenStore: AuthTokenStore,
    private val deviceIdProvider: DeviceIdProvider,
    private val scope: CoroutineScope
) : DefaultLifecycleObserver {

    /**
     * Single source of truth for connection status; every transition in this class writes here,
     * and onStart, send, sendAck, ensureConnected and setRealtimeMessageForegroundEnabled branch
     * on its value.
     */
    private val _connectionState = MutableStateFlow(WSConnectionState.DISCONNECTED)
    val connectionState: StateFlow<WSConnectionState> = _connectionState.asStateFlow()

    // 消息事件分发
    private val _events = MutableSharedFlow<Pair<WSEventType, Any?>>()
    /**
     * Built with no replay and no buffer, so an event emitted while nobody is collecting is lost,
     * and a subscriber that starts later only sees later events. That is also why listener
     * callbacks wrap emit in scope.launch: emit suspends and the callbacks cannot.
     */
    val events: SharedFlow<Pair<WSEventType, Any?>> = _events.asSharedFlow()

    /**
     * Raised by startForegroundServiceIfAllowed when the preference is off and the prompt has not
     * been handled; lowered by disconnect, dismissRealtimeMessageForegroundPrompt and
     * setRealtimeMessageForegroundEnabled.
     */
    private val _foregroundServiceConsentRequired = MutableStateFlow(false)
    val foregroundServiceConsentRequired: StateFlow<Boolean> = _foregroundServiceConsentRequired.asStateFlow()

    /**
     * The socket whose callbacks are honoured; isCurrentWebSocket compares against it by identity,
     * so replacing or nulling it turns every later callback from the old socket into a no-op.
     */
    private var webSocket: WebSocket? = null
    /**
     * Cached connection parameters reused by the reconnect paths; tenantId and userId of 0 mean
     * unset, and currentTenantId/currentUserId fall back to them only when TokenManager holds no
     * positive id.
     */
    private var wsUrl: String? = null
    private var token: String? = null
    private var tenantId: Long = 0
    private var userId: Long = 0
    /**
     * Cleared by disconnect and by an expired refresh; scheduleReconnect and the close-code 1000
     * branch both consult it, while connect and reconnectWithExistingConnection set it again.
     */
    private var shouldReconnect = true

    // 重连配置
    private var reconnectAttempts = 0
    /**
     * Worked delays from scheduleReconnect: attempt 0 waits 1000 ms plus up to 30% jitter
     * (1000–1300 ms), attempt 3 gives 8000 ms (8000–10400 ms), and from attempt 5 the 32000 ms
     * value is capped at 30000 ms before jitter, so real waits can reach about 39000 ms.
     */
    private val reconnectBaseDelay = 1000L        // 初始 1s
    private val reconnectMaxDelay = 30_000L       // max 30s
    /**
     * After 50 scheduled attempts without a successful open, scheduleReconnect stops and reports
     * FAILED; onOpen, connect and the foreground/reconnect paths reset the count.
     */
    private val reconnectMaxAttempts = 50

    // 协程任务
    private var reconnectJob: Job? = null
    /**
     * At most one heartbeat loop runs; startHeartbeat cancels the previous one before launching,
     * and disconnect, handleDisconnect and handleAuthFailure stop it.
     */
    private var heartbeatJob: Job? = null

    // 前后台状态
    var isAppInForeground = true
        /**
         * Read at the start of every heartbeat wait, so a change takes effect on the next cycle
         * unless startHeartbeat is called to restart the wait.
         */
        private set

    // 心跳间隔
    private val heartbeatIntervalForeground = 30_000L
    /**
     * A background app pings every 2 minutes instead of every 30 seconds.
     */
    private val heartbeatIntervalBackground = 120_000L

    init {
        // Lifecycle registration must happen on the main thread. If the process is already
        // started, registering can deliver onStart right away, before properties declared below
        // this block are initialised; on that first call wsUrl is still null, so onStart stops at
        // reconnectWithExistingConnection's early return.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * On foreground: a live socket gets its heartbeat restarted so the 30 s interval applies now
     * rather than after the pending 2 min wait; a pending reconnect is rescheduled from attempt 0
     * (about 1 s) because scheduleReconnect cancels the longer pending delay; DISCONNECTED or
     * FAILED tries the cached connection. DISCONNECTED includes an explicit disconnect(), which
     * leaves wsUrl set, so foreground reconnects whenever TokenManager still has a token and
     * positive ids. CONNECTING is left alone.
     */
    override fun onStart(owner: LifecycleOwner) {
        Timber.d("[WSManager] App entered foreground")
        isAppInForeground = true

        when (_connectionState.value) {
            WSConnectionState.CONNECTED -> startHeartbeat()
            WSConnectionState.RECONNECTING -> {
                reconnectAttempts = 0
                scheduleReconnect()
            }
            WSConnectionState.DISCONNECTED, WSConnectionState.FAILED -> {
                reconnectWithExistingConnection("App foreground")
            }
            else -> Unit
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        Timber.d("[WSManager] App entered background")
        isAppInForeground = false

        // Only a connected socket needs the restart; in other states no heartbeat runs, and onOpen
        // will start one with the background interval.
        if (_connectionState.value == WSConnectionState.CONNECTED) {
            startHeartbeat()
        }
    }

    /**
     * The token is not part of the sameness check, so calling again with only a new token while
     * connected, connecting or reconnecting changes nothing; connectInternal reads
     * TokenManager.token on each attempt anyway.
     */
    fun connect(wsUrl: String, token: String, tenantId: Long, userId: Long) {
        val currentState = _connectionState.value
        val sameUser = this.userId == userId
        val sameTenant = this.tenantId == tenantId
        val sameEndpoint = this.wsUrl == wsUrl

        if ((currentState == WSConnectionState.CONNECTED ||
                currentState == WSConnectionState.CONNECTING ||
                currentState == WSConnectionState.RECONNECTING) &&
            sameUser &&
            sameTenant &&
            sameEndpoint
        ) {
            Timber.d("[WSManager] Already connected, connecting, or reconnecting with same user, tenant and endpoint, skipping")
            return
        }

        // Any non-DISCONNECTED state that got past the check above, FAILED included, goes through
        // disconnect, which resets the validator, stops the service and sets DISCONNECTED before
        // the new parameters are stored. The reason string reports the first difference found.
        if (currentState != WSConnectionState.DISCONNECTED) {
            val reason = when {
                !sameUser -> "User changed (${this.userId} -> $userId)"
                !sameTenant -> "Tenant changed (${this.tenantId} -> $tenantId)"
                !sameEndpoint -> "Endpoint changed"
                else -> "Reconnecting from $currentState"
            }
            Timber.w("[WSManager] $reason, disconnecting old connection")
            disconnect()
        }

        this.wsUrl = wsUrl
        this.token = token
        this.tenantId = tenantId
        this.userId = userId
        // disconnect just cleared this flag, so it must be re-enabled or the first failure would
        // not be retried.
        shouldReconnect = true
        reconnectAttempts = 0

        Timber.i("[WSManager] Connecting to WebSocket: url=$wsUrl tenant=$tenantId user=$userId")

        // Runs before the socket opens; disconnect above may have just stopped the service, and
        // this starts it again when allowed.
        startForegroundServiceIfAllowed()

        // WebSocket 连接
        reconnectJob?.cancel()
        // Cancelling the old job first keeps a pending backoff delay from opening a second socket
        // alongside this one.
        reconnectJob = scope.launch {
            connectInternal()
        }
    }

    /**
     * shouldReconnect is cleared first so that coroutines still in flight, such as a token
     * refresh, end in scheduleReconnect's early return. Nulling webSocket makes the close
     * callbacks of the socket just closed stale, so they cannot trigger a reconnect. seqValidator
     * is cleared so sequence tracking starts fresh with the next connection.
     */
    fun disconnect() {
        Timber.i("[WSManager] Disconnecting WebSocket")
        shouldReconnect = false

        webSocket?.close(1000, "Client disconnect")
        webSocket = null

        reconnectJob?.cancel()
        reconnectJob = null

        heartbeatJob?.cancel()
        heartbeatJob = null

        seqValidator.clear()

        stopForegroundServiceSafely()
        _foregroundServiceConsentRequired.value = false

        _connectionState.value = WSConnectionState.DISCONNECTED
    }

    /**
     * Persists the opt-out, so later connect calls skip the service without raising the prompt
     * again only if the preference layer also records the prompt as handled.
     */
    fun dismissRealtimeMessageForegroundPrompt() {
        realtimeMessagePreferences.setForegroundServiceEnabled(false)
        _foregroundServiceConsentRequired.value = false
        stopForegroundServiceSafely()
    }

    /**
     * Tries three tiers: do nothing while connected or connecting, reuse cached connection info,
     * or build a fresh connection from TokenManager and DomainManager. RECONNECTING and FAILED are
     * not skipped, so a call during backoff restarts it immediately from attempt 0.
     */
    fun ensureConnected(reason: String) {
        val currentState = _connectionState.value
        if (currentState == WSConnectionState.CONNECTED ||
            currentState == WSConnectionState.CONNECTING
        ) {
            Timber.d("[WSManager] ensureConnected skipped, state=$currentState reason=$reason")
            return
        }

        if (reconnectWithExistingConnection(reason)) {
            Timber.i("[WSManager] ensureConnected reused existing connection info reason=$reason")
            return
        }

        // Credentials are captured before the coroutine starts, so the connect below uses values
        // as they were at call time.
        val currentToken = TokenManager.token
        val currentTenantId = currentTenantId()
        val currentUserId = currentUserId()
        if (currentToken.isNullOrEmpty() || currentTenantId <= 0 || currentUserId <= 0) {
            Timber.w("[WSManager] ensureConnected skipped, missing auth info reason=$reason")
            return
        }

        scope.launch {
            // Rechecked because another path may have started connecting between launch and
            // execution.
            val stateInCoroutine = _connectionState.value
            if (stateInCoroutine == WSConnectionState.CONNECTED ||
                stateInCoroutine == WSConnectionState.CONNECTING
            ) {
                Timber.d("[WSManager] ensureConnected skipped in coroutine, state=$stateInCoroutine reason=$reason")
                return@launch
            }

            // Waits up to DOMAIN_READY_TIMEOUT_MS; a timeout yields null, which is treated like
            // any other not-ready state and abandons this call without scheduling a retry.
            val domainState = waitForDomainReady(reason)
            if (domainState != DomainManager.State.CONNECTED) {
                Timber.w("[WSManager] ensureConnected skipped, domainState=$domainState reason=$reason")
                return@launch
            }

            // connect itself launches another coroutine, so this only starts the attempt; the
            // outcome arrives through wsListener.
            connect(
                wsUrl = DomainManager.getWebSocketUrl(),
                token = currentToken,
                tenantId = currentTenantId,
                userId = currentUserId
            )
            Timber.i("[WSManager] ensureConnected triggered by $reason")
        }
    }

    /**
     * Messages are wrapped as {"event": event, "data": data} through Gson. Unlike sendAck, this
     * does not report whether OkHttp accepted the frame; callers get no signal either way.
     */
    fun send(event: String, data: Any?) {
        if (_connectionState.value != WSConnectionState.CONNECTED) {
            Timber.w("[WSManager] Cannot send message, not connected: event=$event")
            return
        }

        try {
            val message = mapOf("event" to event, "data" to data)
            val json = gson.toJson(message)
            webSocket?.send(json)
            Timber.d("[WSManager] Sent message: event=$event")
        } catch (e: Exception) {
            Timber.e(e, "[WSManager] Failed to send message: event=$event")
        }
    }

    /**
     * 发送 MESSAGE_ACK
     */
    fun sendAck(messageId: Long, ns: String = "m"): Boolean {
        if (_connectionState.value != WSConnectionState.CONNECTED) return false
        return try {
            val ack = """{"type":"MESSAGE_ACK","message_id":$messageId,"ns":"$ns"}"""
            val sent = webSocket?.send(ack) ?: false
            if (sent) {
                Timber.d("[WSManager] ACK sent: messageId=$messageId ns=$ns")
            }
            sent
        } catch (e: Exception) {
            Timber.w(e, "[WSManager] Failed to send ACK: messageId=$messageId ns=$ns")
            false
        }
    }

    /**
     * Each call starts its own collector in scope that runs until the returned Job is cancelled,
     * so callers own that Job. Because the flow has no replay, events emitted before collection
     * starts are missed.
     */
    fun observeEvent(eventType: WSEventType, callback: (Any?) -> Unit): Job {
        return scope.launch {
            events.collect { (type, data) ->
                if (type == eventType) {
                    callback(data)
                }
            }
        }
    }

    /**
     * Starts the service only while a connection is active or being attempted (CONNECTING,
     * CONNECTED or RECONNECTING); otherwise the next connect will start it.
     */
    fun setRealtimeMessageForegroundEnabled(enabled: Boolean) {
        realtimeMessagePreferences.setForegroundServiceEnabled(enabled)
        _foregroundServiceConsentRequired.value = false
        if (enabled) {
            if (_connectionState.value != WSConnectionState.DISCONNECTED &&
                _connectionState.value != WSConnectionState.FAILED
            ) {
                startForegroundServiceSafely()
            }
        } else {
            stopForegroundServiceSafely()
        }
    }

    /**
     * Every attempt, including each backoff retry, reads TokenManager.token afresh, so a token
     * refreshed elsewhere is used without calling connect again. A missing token ends in FAILED
     * with no retry scheduled.
     */
    private suspend fun connectInternal() {
        _connectionState.value = WSConnectionState.CONNECTING

        val currentToken = TokenManager.token
        if (currentToken.isNullOrEmpty()) {
            Timber.e("[WSManager] No token available, cannot connect")
            _connectionState.value = WSConnectionState.FAILED
            return
        }
        token = currentToken

        try {
            // A null wsUrl, or a URL Request.Builder rejects, throws into the catch below, which
            // sets FAILED and schedules a retry; the state stays FAILED during that wait.
            val baseUrl = wsUrl ?: throw IllegalStateException("WebSocket URL is not set")
            val fullUrl = buildConnectionUrl(baseUrl, currentToken)

            val request = Request.Builder()
                .url(fullUrl)
                .build()

            // newWebSocket returns at once and the result arrives via wsListener. Assigning under
            // the same lock that isCurrentWebSocket takes makes callbacks from any previous socket
            // stale.
            synchronized(this) { webSocket = okHttpClient.newWebSocket(request, wsListener) }
            Timber.d("[WSManager] WebSocket connection initiated")
        } catch (e: Exception) {
            Timber.e(e, "[WSManager] Failed to create WebSocket")
            _connectionState.value = WSConnectionState.FAILED
            scheduleReconnect()
        }
    }

    /**
     * A base without "?" gets "?token=…", one already containing "?" gets "&token=…"; device_type
     * is fixed and device_id comes from deviceIdProvider. Both token and device id are encoded.
     */
    private suspend fun buildConnectionUrl(baseUrl: String, currentToken: String): String {
        val separator = if (baseUrl.contains("?")) "&" else "?"
        return buildString {
            append(baseUrl)
            append(separator)
            append("token=")
            append(queryEncode(currentToken))
            append("&device_type=android")
            append("&device_id=")
            append(queryEncode(deviceIdProvider.getDeviceId()))
        }
    }

    /**
     * URLEncoder uses form encoding: a space becomes "+" and a literal "+" becomes "%2B".
     */
    private fun queryEncode(value: String): String {
        return URLEncoder.encode(value, Charsets.UTF_8.name())
    }

    /**
     * Returns true when the cached info is enough, either because a connection is already live or
     * starting or because a reconnect was launched; returns false when any piece is missing so
     * ensureConnected can build one from scratch. The token always comes from TokenManager, not
     * the token field.
     */
    private fun reconnectWithExistingConnection(reason: String): Boolean {
        val cachedWsUrl = wsUrl
        val cachedToken = TokenManager.token
        val cachedTenantId = currentTenantId()
        val cachedUserId = currentUserId()

        if (cachedWsUrl.isNullOrBlank() ||
            cachedToken.isNullOrEmpty() ||
            cachedTenantId <= 0 ||
            cachedUserId <= 0
        ) {
            Timber.w("[WSManager] Existing reconnect skipped, missing cached connection info reason=$reason")
            return false
        }

        val currentState = _connectionState.value
        if (currentState == WSConnectionState.CONNECTED || currentState == WSConnectionState.CONNECTING) {
            Timber.d("[WSManager] Existing reconnect skipped, state=$currentState reason=$reason")
            return true
        }

        shouldReconnect = true
        reconnectAttempts = 0
        // Set synchronously so observers see the attempt at once; a second call while in
        // RECONNECTING still passes the state check and replaces this job.
        _connectionState.value = WSConnectionState.RECONNECTING

        reconnectJob?.cancel()
        reconnectJob = scope.launch {
            val stateInCoroutine = _connectionState.value
            if (stateInCoroutine == WSConnectionState.CONNECTED ||
                stateInCoroutine == WSConnectionState.CONNECTING
            ) {
                Timber.d("[WSManager] Existing reconnect skipped in coroutine, state=$stateInCoroutine reason=$reason")
                return@launch
            }

            val domainState = waitForDomainReady(reason)
            if (domainState != DomainManager.State.CONNECTED) {
                Timber.w("[WSManager] Existing reconnect skipped, domainState=$domainState reason=$reason")
                // A domain that is not ready counts as a failed attempt and enters backoff;
                // attempts scheduled there call connectInternal directly, without waiting for the
                // domain again.
                scheduleReconnect()
                return@launch
            }

            Timber.i("[WSManager] Reconnecting existing WebSocket: reason=$reason")
            connectInternal()
        }
        return true
    }

    private fun currentTenantId(): Long {
        // Prefers TokenManager's positive value, otherwise the value last given to connect. For
        // example, TokenManager.tenantId 0 and cached 7 give 7; both 0 give 0, which callers
        // reject.
        return TokenManager.tenantId.takeIf { it > 0 } ?: tenantId
    }

    private fun currentUserId(): Long {
        return TokenManager.userId.takeIf { it > 0 } ?: userId
    }

    /**
     * Returns CONNECTED at once when already there and kicks a retry when DISCONNECTED. It then
     * returns the first state other than RESOLVING, or null after 15 s; callers treat anything but
     * CONNECTED as not ready.
     */
    private suspend fun waitForDomainReady(reason: String): DomainManager.State? {
        val currentState = DomainManager.connectionState.value
        if (currentState == DomainManager.State.CONNECTED) {
            return currentState
        }

        if (currentState == DomainManager.State.DISCONNECTED) {
            Timber.i("[WSManager] Domain disconnected, retrying before WS connect reason=$reason")
            DomainManager.retry()
        }

        return withTimeoutOrNull(DOMAIN_READY_TIMEOUT_MS) {
            DomainManager.connectionState.first { it != DomainManager.State.RESOLVING }
        }
    }

    /**
     * OkHttp invokes these callbacks on its own threads. Each one drops events from a socket that
     * is no longer webSocket, so late callbacks from closed or replaced sockets cannot change
     * state.
     */
    private val wsListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            if (!isCurrentWebSocket(webSocket)) {
                Timber.d("[WSManager] Ignoring stale WebSocket open")
                return
            }
            Timber.i("[WSManager] WebSocket connected")
            _connectionState.value = WSConnectionState.CONNECTED
            // Resetting here means the next outage starts its backoff at about 1 s again.
            reconnectAttempts = 0

            startHeartbeat()

            // Emission is launched because emit suspends and the callback must not.
            scope.launch {
                _events.emit(WSEventType.CONNECTED to null)
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (!isCurrentWebSocket(webSocket)) {
                Timber.d("[WSManager] Ignoring stale WebSocket text message")
                return
            }
            // Only the first 200 characters are logged.
            Timber.d("[WSManager] Received message: ${text.take(200)}")
            handleMessage(text)
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            if (!isCurrentWebSocket(webSocket)) {
                Timber.d("[WSManager] Ignoring stale WebSocket binary message")
                return
            }
            Timber.d("[WSManager] Received binary message: size=${bytes.size}")
            // Binary frames are decoded as UTF-8 and take the same path as text frames.
            handleMessage(bytes.utf8())
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            val isCurrent = isCurrentWebSocket(webSocket)
            Timber.w("[WSManager] WebSocket closing: code=$code reason=$reason current=$isCurrent")
            // Answers with 1000 to complete the close handshake, even for stale sockets. State
            // handling waits for onClosed, which carries the server's code.
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (!isCurrentWebSocket(webSocket)) {
                Timber.d("[WSManager] Ignoring stale WebSocket close: code=$code reason=$reason")
                return
            }
            Timber.i("[WSManager] WebSocket closed: code=$code reason=$reason")
            handleDisconnect(webSocket, code, reason)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (!isCurrentWebSocket(webSocket)) {
                Timber.d(t, "[WSManager] Ignoring stale WebSocket failure: response=$response")
                return
            }
            Timber.e(t, "[WSManager] WebSocket failure: response=$response")

            // Only a 401 on the failed handshake response triggers a refresh. Every other failure
            // is passed on with code -1, which falls into handleDisconnect's abnormal-closure
            // branch and reconnects.
            if (response?.code == 401) {
                Timber.w("[WSManager] 401 Unauthorized, attempting token refresh")
                handleAuthFailure()
            } else {
                handleDisconnect(webSocket, code = -1, reason = t.message ?: "Unknown error")
            }
        }
    }

    /**
     * Uses identity on the same monitor as the assignment in connectInternal, so a callback racing
     * a new connection sees either the old or the new reference.
     */
    private fun isCurrentWebSocket(socket: WebSocket): Boolean = synchronized(this) { socket === webSocket }

    /**
     * 认证失败处理：刷新 Token → 成功则重连，认证过期则触发登出，临时失败则稍后重连
     */
    private fun handleAuthFailure() {
        // The refresh runs on Dispatchers.IO because refreshTokenForWs blocks on execute(). On
        // success, attempts reset and connectInternal reads TokenManager.token again. An expired
        // refresh turns reconnection off and asks subscribers to log out. A temporary failure
        // enters normal backoff.
        heartbeatJob?.cancel()
        heartbeatJob = null
        _connectionState.value = WSConnectionState.RECONNECTING

        scope.launch(Dispatchers.IO) {
            val refreshResult = refreshTokenForWs()
            when (refreshResult) {
                WsRefreshResult.SUCCESS -> {
                    Timber.i("[WSManager] Token refreshed successfully, reconnecting")
                    reconnectAttempts = 0
                    connectInternal()
                }
                WsRefreshResult.AUTH_EXPIRED -> {
                    Timber.e("[WSManager] Refresh token expired, triggering force logout")
                    _connectionState.value = WSConnectionState.DISCONNECTED
                    shouldReconnect = false
                    _events.emit(WSEventType.FORCE_LOGOUT to mapOf("reason" to "auth_expired"))
                }
                WsRefreshResult.TEMPORARY_FAILURE -> {
                    Timber.w("[WSManager] Token refresh temporarily failed, scheduling reconnect")
                    _connectionState.value = WSConnectionState.RECONNECTING
                    scheduleReconnect()
                }
            }
        }
    }

    private fun handleDisconnect(closedSocket: WebSocket, code: Int, reason: String) {
        // Re-checked because onFailure can reach here after a new socket has already replaced this
        // one.
        if (!isCurrentWebSocket(closedSocket)) {
            Timber.d("[WSManager] Ignoring stale disconnect: code=$code reason=$reason")
            return
        }
        webSocket = null

        heartbeatJob?.cancel()
        heartbeatJob = null

        when (code) {
            // A close with code 4001 emits FORCE_LOGOUT with reason kicked_out, followed by the
            // DISCONNECTED event at the end. shouldReconnect and cached info are left untouched,
            // so a later onStart or ensureConnected can connect again.
            4001 -> {
                Timber.w("[WSManager] Force logout (code 4001)")
                _connectionState.value = WSConnectionState.DISCONNECTED
                scope.launch {
                    _events.emit(WSEventType.FORCE_LOGOUT to mapOf("reason" to "kicked_out"))
                }
            }

            1000 -> {
                if (shouldReconnect) {
                    Timber.w("[WSManager] Normal closure from server, reconnecting: reason=$reason")
                    _connectionState.value = WSConnectionState.RECONNECTING
                    scheduleReconnect()
                    // Returns early, so a server normal closure that will be retried emits no
                    // DISCONNECTED event; every other path in this method does emit one.
                    return
                } else {
                    Timber.i("[WSManager] Normal closure, no reconnect")
                    _connectionState.value = WSConnectionState.DISCONNECTED
                }
            }

            else -> {
                Timber.w("[WSManager] Abnormal closure, reconnecting: code=$code reason=$reason")
                _connectionState.value = WSConnectionState.RECONNECTING
                scheduleReconnect()
            }
        }

        scope.launch {
            _events.emit(WSEventType.DISCONNECTED to null)
        }
    }

    /**
     * 使用 refresh token 刷新 access token，区分临时失败和认证过期
     */
    private suspend fun refreshTokenForWs(): WsRefreshResult {
        // Classifies the outcome into three results: AUTH_EXPIRED when no refresh token exists or
        // an HTTP status or body code is in isAuthExpiredCode; SUCCESS only when the body has code
        // 0 and data.token; TEMPORARY_FAILURE for everything else, including network errors,
        // timeouts and malformed JSON.
        val refreshToken = TokenManager.refreshToken
        if (refreshToken.isNullOrEmpty()) {
            Timber.w("[WSManager] No refresh token available")
            return WsRefreshResult.AUTH_EXPIRED
        }

        return try {
            val baseUrl = DomainManager.getBaseUrl()
            val json = JsonObject().apply { addProperty("refresh_token", refreshToken) }.toString()
            // A separate client with 10 s timeouts is built here instead of the injected
            // okHttpClient, so that client's configuration does not apply to this call.
            val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
            val response = client.newCall(
                Request.Builder()
                    .url("$baseUrl/api/v1/auth/refresh")
                    .post(json.toRequestBody("application/json".toMediaType()))
                    .build()
            ).execute()
            // The body is read before the status check.
            val body = response.body?.string()

            if (!response.isSuccessful) {
                return if (isAuthExpiredCode(response.code)) {
                    WsRefreshResult.AUTH_EXPIRED
                } else {
                    WsRefreshResult.TEMPORARY_FAILURE
                }
            }

            if (body == null) {
                return WsRefreshResult.TEMPORARY_FAILURE
            }

            val root = gson.fromJson(body, JsonObject::class.java)
                ?: return WsRefreshResult.TEMPORARY_FAILURE
            val code = root.get("code")?.asInt ?: return WsRefreshResult.TEMPORARY_FAILURE

            // Business codes are checked the same way as HTTP statuses. For example, HTTP 200 with
            // code 40101 gives AUTH_EXPIRED, while code 500 gives TEMPORARY_FAILURE.
            if (code != 0) {
                return if (isAuthExpiredCode(code)) {
                    WsRefreshResult.AUTH_EXPIRED
                } else {
                    WsRefreshResult.TEMPORARY_FAILURE
                }
            }

            val data = root.getAsJsonObject("data")
                ?: return WsRefreshResult.TEMPORARY_FAILURE
            val newToken = data.get("token")?.asString
                ?: return WsRefreshResult.TEMPORARY_FAILURE
            // refresh_token may be absent in the response, in which case null is passed to the
            // store along with the new access token.
            val newRefreshToken = data.get("refresh_token")?.asString
            authTokenStore.saveRefreshedTokens(newToken, newRefreshToken)
            Timber.i("[WSManager] Token refreshed via /auth/refresh")
            WsRefreshResult.SUCCESS
        } catch (e: Exception) {
            Timber.e(e, "[WSManager] Token refresh request failed")
            WsRefreshResult.TEMPORARY_FAILURE
        }
    }

    /**
     * 判断是否为表示 token 失效的错误码（HTTP 状态码或业务码）
     */
    private fun isAuthExpiredCode(code: Int): Boolean {
        // One set serves both HTTP statuses and body codes; any other value counts as temporary.
        return code == 401 || code == 403 ||
                code == 40101 || code == 40301
    }

    // 指数退避重连（1s→2s→4s→8s→max30s）
    private fun scheduleReconnect() {
        // The delay uses the attempt count before it is incremented. Even at attempt 49, 2^49 ×
        // 1000 ≈ 5.6e17 still fits in a Long before the cap. Cancelling reconnectJob can cancel
        // the coroutine that called this method (from connectInternal's catch or the domain
        // check), but that caller returns right after, and the new job is launched independently
        // in scope.
        if (!shouldReconnect) {
            Timber.d("[WSManager] Reconnect disabled")
            return
        }

        if (reconnectAttempts >= reconnectMaxAttempts) {
            Timber.e("[WSManager] Max reconnect attempts reached, giving up")
            _connectionState.value = WSConnectionState.FAILED
            scope.launch {
                // Subscribers receive ERROR with reason reconnect_failed; after this, only
                // connect, onStart or ensureConnected start a new attempt.
                _events.emit(WSEventType.ERROR to mapOf("reason" to "reconnect_failed"))
            }
            return
        }

        // 指数退避
        val exponentialDelay = reconnectBaseDelay * 2.0.pow(reconnectAttempts).toLong()
        val cappedDelay = minOf(exponentialDelay, reconnectMaxDelay)

        val jitter = (cappedDelay * Random.nextDouble(0.0, 0.3)).toLong()
        val delay = cappedDelay + jitter

        reconnectAttempts++
        Timber.i("[WSManager] Scheduling reconnect #$reconnectAttempts in ${delay}ms")

        reconnectJob?.cancel()
        reconnectJob = scope.launch {
            delay(delay)
            connectInternal()
        }
    }

    /**
     * 启动应用层心跳，按前后台切换间隔发送 ping
     */
    private fun startHeartbeat() {
        // Each cycle waits first and then sends, so the first ping goes out one full interval
        // after the start or restart. The loop ends on its own once the state is not CONNECTED. A
        // ping is sent as {"event":"ping","data":{}} through send.
        heartbeatJob?.cancel()
        heartbeatJob = scope.launch {
            while (true) {
                val interval = if (isAppInForeground) heartbeatIntervalForeground else heartbeatIntervalBackground

                delay(interval)

                if (_connectionState.value == WSConnectionState.CONNECTED) {
                    // 发送应用层 ping
                    send("ping", emptyMap<String, Any>())
                    Timber.d("[WSManager] Heartbeat sent (interval=${interval}ms)")
                } else {
                    Timber.w("[WSManager] Heartbeat cancelled, not connected")
                    break
                }
            }
        }
    }

    // ── 前台服务管理 ──

    /**
     * 启动 WebSocket 前台服务（保活）
     */
    private fun startForegroundServiceIfAllowed() {
        // With consent stored, the service starts. Without it, the consent flag is raised only if
        // the prompt was never handled, and no service runs until
        // setRealtimeMessageForegroundEnabled(true).
        if (realtimeMessagePreferences.isForegroundServiceEnabled()) {
            startForegroundServiceSafely()
            return
        }

        if (!realtimeMessagePreferences.hasHandledForegroundPrompt()) {
            _foregroundServiceConsentRequired.value = true
        }
        Timber.i("[WSManager] Foreground service skipped before realtime message consent")
    }

    private fun startForegroundServiceSafely() {
        // Any exception from the service start is logged and swallowed so connection handling
        // continues without the service.
        try {
            WebSocketForegroundService.start(application)
        } catch (e: Exception) {
            Timber.w(e, "[WSManager] Failed to start foreground service")
        }
    }

    private fun stopForegroundServiceSafely() {
        // Any exception from the service stop is logged and swallowed, like the start.
        try {
            WebSocketForegroundService.stop(application)
        } catch (e: Exception) {
            Timber.w(e, "[WSManager] Failed to stop foreground service")
        }
    }

    private fun handleMessage(text: String) {
        // Each frame is parsed in its own coroutine in scope, so the OkHttp listener returns
        // without waiting for subscribers. A frame that Gson parses to null or that is not valid
        // JSON lands in the outer catch and is dropped.
        scope.launch {
            try {
                // Parse into WSMessage first to read the "event" field.
                val wrapper = gson.fromJson(text, WSMessage::class.java)
                val event = wrapper.event

                // The log treats a null event as missing or unrecognised; such frames are skipped
                // instead of being emitted with a null type.
                if (event == null) {
                    Timber.w("[WSManager] Ignoring message with missing or unknown event: $text")
                    return@launch
                }

                Timber.d("[WSManager] Parsed message: event=$event")

                // MESSAGE_NEW: convert to MessageDto
                if (event == WSEventType.MESSAGE_NEW && wrapper.data != null) {
                    try {
                        // data arrives as a generic Gson structure, so it is serialised and parsed
                        // again to get a typed MessageDto. If that fails, the raw data is emitted
                        // instead, so MESSAGE_NEW subscribers may receive either type. A
                        // MESSAGE_NEW with null data goes through the else branch as null.
                        val dataJson = gson.toJson(wrapper.data)
                        val messageDto = gson.fromJson(dataJson, MessageDto::class.java)
                        Timber.d("[WSManager] MESSAGE_NEW: id=${messageDto.id} seq=${messageDto.seq} conv=${messageDto.conversationId}")
                        _events.emit(event to messageDto)
                    } catch (e: Exception) {
                        Timber.e(e, "[WSManager] Failed to parse MessageDto, forwarding raw data")
                        _events.emit(event to wrapper.data)
                    }
                } else {
                    // Pass raw data for all other message types
                    _events.emit(event to wrapper.data)
                }
            } catch (e: Exception) {
                Timber.e(e, "[WSManager] Failed to parse message: $text")
            }
        }
    }

    /**
     * Only onStart and onStop drive behaviour; the remaining lifecycle callbacks do nothing.
     */
    override fun onCreate(owner: LifecycleOwner) {}
    override fun onResume(owner: LifecycleOwner) {}
    override fun onPause(owner: LifecycleOwner) {}
    override fun onDestroy(owner: LifecycleOwner) {}

    companion object {
        /**
         * Bounds how long a connect attempt waits in waitForDomainReady for the domain to leave
         * RESOLVING.
         */
        private const val DOMAIN_READY_TIMEOUT_MS = 15_000L
    }
}
