package com.garvira.zone.app.data.websocket

/**
 * 强制退出原因（`reason` 字段）常量。
 */
object ForceLogoutReason {
    /** 载荷字段名 */
    const val KEY = "reason"

    /** 登录态过期 */
    const val AUTH_EXPIRED = "auth_expired"

    /** 被踢下线 */
    const val KICKED_OUT = "kicked_out"
}
