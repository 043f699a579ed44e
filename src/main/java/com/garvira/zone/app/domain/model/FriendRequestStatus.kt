package com.garvira.zone.app.domain.model

/**
 * Declaration order fixes ordinal() and compareTo, so reordering changes both.
 */
enum class FriendRequestStatus {
    PENDING,   // 待处理
    ACCEPTED,  // 已同意
    REJECTED,  // 已拒绝
    EXPIRED    // 已过期
}
