package com.garvira.zone.app.domain.model

/**
 * 在线状态
 */
enum class OnlineStatus {
    /**
     * Reordering these constants changes their ordinal() values, which any ordinal-based storage
     * would depend on.
     */
    ONLINE,     // 在线
    OFFLINE,    // 离线
    BUSY,       // 忙碌
    AWAY        // 离开
}
