/*
 * Turns changes in network and WebSocket connection state into sync, reconnection and catch-up
 * work, all launched on the injected coroutine scope. startMonitoring must be called first. It
 * starts two flow collectors: network states lead to an incremental sync followed by a connection
 * check, and socket states lead to the reconnect handler's first-connect or reconnect path. It
 * also marks stale PENDING messages as FAILED and loads the sensitive-word cache in background
 * coroutines. stopMonitoring cancels both collectors and clears the connection flag, while
 * forceFullSync and retryOfflineMessages are fire-and-forget entry points that only log their
 * failures.
 */
package com.garvira.zone.app.data.sync

import com.garvira.zone.app.data.local.dao.MessageDao
import com.garvira.zone.app.data.local.queue.OfflineMessageQueue
import com.garvira.zone.app.data.network.NetworkMonitor
import com.garvira.zone.app.data.network.NetworkState
import com.garvira.zone.app.data.repository.SensitiveWordRepositoryImpl
import com.garvira.zone.app.data.websocket.WSConnectionState
import com.garvira.zone.app.data.websocket.WebSocketManager
import com.garvira.zone.app.data.websocket.WebSocketReconnectHandler
import com.garvira.zone.app.domain.model.MessageStatus
import com.garvira.zone.app.domain.repository.ISyncRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * SyncCoordinator - 同步协调器
 *
 * 协调以下三个核心机制的触发时机：
 * 1. 增量同步 (ISyncRepository)
 * 2. 离线重试 (OfflineMessageQueue)
 * 3. WebSocket 重连 (WebSocketReconnectHandler)
 *
 * 核心检测机制：
 * - WebSocket 连接检测：使用 WebSocketManager.getConnectionState()
 * - 网络连接检测：使用 NetworkMonitor
 */
@Singleton
class SyncCoordinator @Inject constructor(
    private val networkMonitor: NetworkMonitor,
    private val syncRepository: ISyncRepository,
    private val webSocketManager: WebSocketManager,
    private val reconnectHandler: WebSocketReconnectHandler,
    private val offlineQueue: OfflineMessageQueue,
    private val messageDao: MessageDao,
    private val sensitiveWordRepository: SensitiveWordRepositoryImpl,
    private val scope: CoroutineScope
) {
    /**
     * Chooses between the first-connect and reconnect paths when the socket reports CONNECTED. It
     * becomes true after the first CONNECTED and is reset only by stopMonitoring.
     */
    private var hasConnectedBefore = false
    /**
     * Also serves as the "already monitoring" marker that startMonitoring checks.
     */
    private var networkMonitorJob: Job? = null
    private var wsMonitorJob: Job? = null

    fun startMonitoring() {
        // Only the network job is checked. A repeated call while it is active starts no duplicate
        // collectors, and a call after stopMonitoring has nulled the job starts fresh ones.
        if (networkMonitorJob?.isActive == true) {
            AppLogger.d("[SyncCoordinator] Already monitoring, skipping")
            return
        }

        AppLogger.i("[SyncCoordinator] Starting monitoring")

        // Each network emission is handled inside this collector, so handling runs in emission
        // order; the heavy work is handed off to separate coroutines.
        networkMonitorJob = networkMonitor.networkState
            .onEach { state -> handleNetworkStateChange(state) }
            .launchIn(scope)

        wsMonitorJob = webSocketManager.connectionState
            .onEach { state -> handleWebSocketStateChange(state) }
            .launchIn(scope)

        // Runs in its own coroutine, concurrently with the two collectors just started.
        recoverOrphanedPendingMessages()

        // Launched separately so cache loading does not delay startMonitoring's return.
        scope.launch {
            sensitiveWordRepository.ensureCacheLoaded()
        }
    }

    fun stopMonitoring() {
        AppLogger.i("[SyncCoordinator] Stopping monitoring")
        networkMonitorJob?.cancel()
        networkMonitorJob = null
        wsMonitorJob?.cancel()
        wsMonitorJob = null
        // Clearing the flag means that, after monitoring is restarted, the next CONNECTED is
        // treated as a first connect again.
        hasConnectedBefore = false
    }

    /**
     * 处理网络状态变化
     *
     * 对于网络恢复，触发增量同步 + WebSocket 重连检查
     *
     * WebSocket 重连管理：
     * - SyncCoordinator 只负责在网络恢复时触发 ensureConnected()
     * - 网络断开时不主动断开 WebSocket（让 WebSocketManager 自己处理）
     */
    private fun handleNetworkStateChange(state: NetworkState) {
        when (state) {
            is NetworkState.Connected -> {
                AppLogger.i("[SyncCoordinator] Network connected (${state.type}), triggering recovery")
                onNetworkRecovered()
            }
            is NetworkState.Disconnected -> {
                AppLogger.w("[SyncCoordinator] Network disconnected")
                onNetworkLost()
            }
        }
    }

    /**
     * 处理 WebSocket 连接状态变化
     *
     * 对于首次连接，触发启动同步
     * 对于重连，触发增量恢复
     */
    private fun handleWebSocketStateChange(state: WSConnectionState) {
        when (state) {
            WSConnectionState.CONNECTED -> {
                // For example, a first CONNECTED calls onFirstConnected, and a later CONNECTED
                // that follows RECONNECTING calls onReconnected.
                if (hasConnectedBefore) {
                    AppLogger.i("[SyncCoordinator] WebSocket reconnected, triggering catch-up")
                    reconnectHandler.onReconnected()
                } else {
                    AppLogger.i("[SyncCoordinator] WebSocket first connect, triggering startup catch-up")
                    reconnectHandler.onFirstConnected()
                }
                // Set after the handler call, so the current CONNECTED still takes the branch
                // chosen above.
                hasConnectedBefore = true
            }
            WSConnectionState.RECONNECTING -> {
                AppLogger.w("[SyncCoordinator] WebSocket reconnecting")
            }
            WSConnectionState.DISCONNECTED -> {
                AppLogger.w("[SyncCoordinator] WebSocket disconnected")
            }
            WSConnectionState.FAILED -> {
                AppLogger.e("[SyncCoordinator] WebSocket connection failed")
            }
            else -> { /* 中间状态不需要处理 */ }
        }
    }

    /**
     * 处理网络完全丢失
     *
     * 注意：不主动断开 WebSocket，让 WebSocketManager 自己处理重连
     */
    private fun onNetworkLost() {
        AppLogger.d("[SyncCoordinator] Network lost, WebSocketManager will handle reconnection")
    }

    /**
     * 处理网络恢复
     *
     * 触发流程：
     * 1. 增量同步拉取最新数据
     * 2. 确保 WebSocket 连接（无论同步成功与否都会执行）
     */
    private fun onNetworkRecovered() {
        // A new coroutine is started for each Connected emission, so repeated emissions can
        // overlap their syncs.
        scope.launch {
            try {
                // 1. 增量同步
                AppLogger.i("[SyncCoordinator] Step 1/3: Performing incremental sync")
                // The sync runs before the connection check in the same coroutine, so
                // ensureConnected waits until performSync returns or throws.
                syncRepository.performSync(forceFullSync = false)

                AppLogger.i("[SyncCoordinator] Network recovery completed")
            } catch (e: Exception) {
                AppLogger.e(e, "[SyncCoordinator] Network recovery failed")
            } finally {
                // 2. 确保 WebSocket 连接
                webSocketManager.ensureConnected("Network recovered")
            }
        }
    }

    /**
     * 恢复遗留的 PENDING 消息
     *
     * 开始监控时调用，将所有之前卡住的 PENDING 消息标记为 FAILED
     */
    private fun recoverOrphanedPendingMessages() {
        scope.launch {
            try {
                // Read once at start. Messages are updated one at a time, so an exception partway
                // through leaves earlier ones FAILED and later ones PENDING. With three pending
                // messages and a failing second update, only the first becomes FAILED, and the
                // error is logged.
                val pendingMessages = messageDao.getMessagesByStatus(MessageStatus.PENDING)
                if (pendingMessages.isNotEmpty()) {
                    AppLogger.i("[SyncCoordinator] Found ${pendingMessages.size} orphaned PENDING messages, marking as FAILED")
                    pendingMessages.forEach { msg ->
                        messageDao.updateStatus(msg.id, MessageStatus.FAILED)
                    }
                }
            } catch (e: Exception) {
                AppLogger.e(e, "[SyncCoordinator] Failed to recover orphaned messages")
            }
        }
    }

    /**
     * Returns before the sync finishes, and errors are logged rather than rethrown to the caller.
     */
    fun forceFullSync() {
        scope.launch {
            try {
                AppLogger.i("[SyncCoordinator] Force full sync triggered")
                // The forced flag is the only difference from the incremental sync that runs on
                // network recovery.
                syncRepository.performSync(forceFullSync = true)
            } catch (e: Exception) {
                AppLogger.e(e, "[SyncCoordinator] Force full sync failed")
            }
        }
    }

    /**
     * Like forceFullSync, this call is asynchronous and swallows exceptions after logging them.
     */
    fun retryOfflineMessages() {
        scope.launch {
            try {
                AppLogger.i("[SyncCoordinator] Manual retry offline messages triggered")
                offlineQueue.retryAllFailed()
            } catch (e: Exception) {
                AppLogger.e(e, "[SyncCoordinator] Retry offline messages failed")
            }
        }
    }
}
