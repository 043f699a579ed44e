package com.garvira.zone.app.domain.model

/**
 * Constants run in send order from PENDING to READ; FAILED comes last.
 */
enum class MessageStatus {
    PENDING,    // 待发送
    SENDING,    // 发送中
    SENT,       // 已发送
    DELIVERED,  // 已送达
    READ,       // 已读
    FAILED      // 发送失败
}
