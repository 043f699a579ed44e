/*
 * Bridges WebSocket data-layer streams to the UI: navigation and toast events from the dispatcher,
 * the foreground-service consent flag and a connected/not-connected view of the connection state.
 * isConnected is seeded from the manager's current state, so it is correct before the first
 * emission. The two suspend functions hand this view model to separate collectors and return only
 * when those return.
 */
package com.garvira.zone.app.presentation.navigation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import app.navigation2.WsEventCollectLambda
import app.navigation2.wsEventNavCollector
import com.garvira.zone.app.data.websocket.WSConnectionState
import com.garvira.zone.app.data.websocket.WebSocketManager
import com.garvira.zone.app.data.websocket.WsEventDispatcher
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import logging.AppLogger

/**
 * WebSocket 事件分发容器 ViewModel。
 *
 * 通过 Hilt 注入 WsEventDispatcher，桥接 data 层的导航事件到 UI 层。
 */
@HiltViewModel
class WsEventDispatcherViewModel @Inject constructor(
    wsEventDispatcher: WsEventDispatcher,
    private val webSocketManager: WebSocketManager
) : ViewModel() {
    /** 导航事件流 */
    val navigationEvents = wsEventDispatcher.navigationEvents

    /** Toast 事件流 */
    val toastEvents = wsEventDispatcher.toastEvents

    /** 前台服务授权请求状态 */
    val foregroundConsentRequired = webSocketManager.foregroundServiceConsentRequired

    /** WebSocket 是否已连接 */
    val isConnected: StateFlow<Boolean> = webSocketManager.connectionState
        .map { it == WSConnectionState.CONNECTED }
        .stateIn(viewModelScope, SharingStarted.Eagerly, webSocketManager.connectionState.value == WSConnectionState.CONNECTED)

    /** 手动重连（已连接或连接中时不重复连接） */
    fun reconnect() {
        // The fixed text is passed as the argument of ensureConnected; whether a connection is
        // already up or starting is decided inside WebSocketManager.
        webSocketManager.ensureConnected("Manual reconnect")
    }

    /** 打开系统网络设置 */
    fun openConnectionSettings(context: Context) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, which
            // Android otherwise rejects.
            context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // A device without a wireless-settings screen only gets a log entry; the user sees
            // nothing.
            AppLogger.w(e, "[WsEventDispatcherVM] No settings activity")
        }
    }

    /**
     * 收集导航事件直到取消：强制登出跳转登录页，离开聊天类页面时调用 [onLeave]。
     */
    suspend fun dispatchEvents(navController: NavHostController, onLeave: () -> Unit) {
        // Passes this view model, the controller and the callback to wsEventNavCollector and
        // suspends for as long as that call does.
        wsEventNavCollector(this, navController, onLeave)
    }

    /** 收集 Toast 事件直到取消，逐条提示（WsEventCollectLambda）。 */
    @Suppress("UNCHECKED_CAST")
    suspend fun observeNotifications(context: Context) {
        // The lambda object is built from this view model and the context, then invoked with the
        // coroutineScope receiver, so any children it launches must finish before this function
        // returns.
        coroutineScope { (WsEventCollectLambda(this@WsEventDispatcherViewModel, context, null) as suspend CoroutineScope.() -> Unit)(this) }
    }
}
