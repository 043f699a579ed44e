package com.garvira.zone.app.data.websocket

/**
 * WebSocket 关闭码常量。
 * 用于区分强制登出、正常关闭等场景。
 */
object WSCloseCode {
    /** 1000 正常关闭 */
    const val NORMAL = 1000
    /** 4001 被服务端强制登出 */
    const val FORCE_LOGOUT = 4001
}
