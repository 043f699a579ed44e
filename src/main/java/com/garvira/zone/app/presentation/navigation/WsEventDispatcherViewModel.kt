package com.garvira.zone.app.presentation.navigation

import androidx.lifecycle.ViewModel
import com.garvira.zone.app.data.websocket.WebSocketManager
import com.garvira.zone.app.data.websocket.WsEventDispatcher
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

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
}
