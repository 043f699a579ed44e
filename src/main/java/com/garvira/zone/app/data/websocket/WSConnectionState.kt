/*
 * Lists the five lifecycle states a WebSocket connection can report.
 */
package com.garvira.zone.app.data.websocket

/**
 * WebSocket 连接状态。
 */
enum class WSConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    RECONNECTING,
    FAILED
}
