package com.garvira.zone.app.domain.model

/**
 * FriendRequestStatus also has ACCEPTED, so a name alone doesn't identify the enum.
 */
enum class FriendStatus {
    ACCEPTED,  // 已接受
    DELETED,   // 已删除
    BLOCKED    // 已拉黑
}
